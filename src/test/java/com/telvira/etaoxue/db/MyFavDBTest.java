/*
 * Exercises MyFavDB on the application context Robolectric supplies, building rows with fav and
 * checking them through isExist, getAllFav and deleteFav.
 */
package com.telvira.etaoxue.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites: an agency (causeId 0) is keyed by its id, a course by causeId; each is stored once. */
@RunWith(RobolectricTestRunner.class)
public class MyFavDBTest {

    /**
     * Only the two ids vary between rows: the name is built from the agency id, the type is fixed,
     * and the time is the current milliseconds as text.
     */
    private static FavDbObj fav(int causeId, int agencyId) {
        FavDbObj fav = new FavDbObj();
        fav.causeId = causeId;
        fav.trainingBusinessId = agencyId;
        fav.trainingBusinessName = "机构" + agencyId;
        fav.trainingBusinessType = "trainessOrg";
        fav.time = String.valueOf(System.currentTimeMillis());
        return fav;
    }

    @Test
    public void agenciesAndCoursesAreKeptApart() {
        MyFavDB db = new MyFavDB(RuntimeEnvironment.getApplication());
        db.insertFav(fav(0, 7));
        // The same agency is inserted a second time, and the size check below expects this not to
        // add a row.
        db.insertFav(fav(0, 7));
        db.insertFav(fav(101, 7));
        assertTrue(db.isExist(7, 0));
        assertTrue(db.isExist(101, 1));
        // The second argument picks the kind, so id 7, stored only as an agency, must not be found
        // as a course.
        assertFalse(db.isExist(7, 1));
        assertEquals(2, db.getAllFav().size());

        // Deleting the agency must leave the course of that same agency in place as the only row.
        db.deleteFav(7, 0);
        assertFalse(db.isExist(7, 0));
        assertTrue(db.isExist(101, 1));
        assertEquals(101, db.getAllFav().get(0).causeId);
    }
}
