/*
 * Drives the home screen, agency search, agency and course details, the photo viewer, favourites
 * and featured courses against the shared server. Detail screens are built from intents carrying
 * their id extra. They then wait for the server's answer by polling a view with waitFor. Some
 * tests switch the server offline to check that taps made before a detail loads change nothing.
 * Favourites are checked in MyFavDB directly, with type 0 for agencies and 1 for courses in these
 * tests. started and next read the activity a tap launched. waitForRows and row read list rows,
 * and row 1 holds the first result.
 */
package com.telvira.etaoxue;

import static com.telvira.etaoxue.TestSupport.answerDialog;
import static com.telvira.etaoxue.TestSupport.click;
import static com.telvira.etaoxue.TestSupport.land;
import static com.telvira.etaoxue.TestSupport.next;
import static com.telvira.etaoxue.TestSupport.row;
import static com.telvira.etaoxue.TestSupport.started;
import static com.telvira.etaoxue.TestSupport.tapRow;
import static com.telvira.etaoxue.TestSupport.text;
import static com.telvira.etaoxue.TestSupport.type;
import static com.telvira.etaoxue.TestSupport.waitFor;
import static com.telvira.etaoxue.TestSupport.waitForRows;
import static com.telvira.etaoxue.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MainActivity;
import com.telvira.etaoxue.db.MyFavDB;
import com.telvira.etaoxue.hotpoint.DingdanClassActivity;
import com.telvira.etaoxue.myhome.MyFavoriteActivity;
import com.telvira.etaoxue.myhome.MyQuanActivity;
import com.telvira.etaoxue.taoxue.ActivityRequestTxt;
import com.telvira.etaoxue.taoxue.AgencyDetailActivity;
import com.telvira.etaoxue.taoxue.BuyActivity;
import com.telvira.etaoxue.taoxue.ClassDetailActivity;
import com.telvira.etaoxue.taoxue.JiekeListActivity;
import com.telvira.etaoxue.taoxue.MapActivity;
import com.telvira.etaoxue.taoxue.SearchAgencyActivity;
import com.telvira.etaoxue.taoxue.SpecialEventsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import utils.view.customerview.ListViewDel;
import utils.view.customerview.TouchImageActivity;
import utils.view.customerview.WheelView;
import utils.view.xlistview.XListView;

@RunWith(AppTestRunner.class)
public class HomeSearchDetailTest {

    @Before
    public void setUp() throws Exception {
        // The server runs and the guest token is stored before any screen asks for data.
        TestSupport.server();
        TestSupport.waitForGuestToken();
    }

    /**
     * Returns the home screen only after its banner is added, so taps on it come after the first
     * load.
     */
    private static MainActivity homeWithBanner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout banner = (LinearLayout) main.findViewById(R.id.advertise_layout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getChildCount() > 0;
            }
        });
        return main;
    }

    @Test
    public void homeBannerAdvancesOpensItsTargetsAndIsNotStacked() throws Exception {
        // The controller is kept to pause, resume and later destroy the home screen.
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = home.get();
        final LinearLayout banner = (LinearLayout) main.findViewById(R.id.advertise_layout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getChildCount() > 0;
            }
        });
        final View first = banner.getChildAt(0);
        // Pause and resume rebuild the banner. The wait ends once a new banner view replaces the
        // first, and the count check shows the old one was removed and not stacked.
        home.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getChildAt(0) != first;
            }
        });
        assertEquals(1, banner.getChildCount());

        ViewPager pager = (ViewPager) banner.getChildAt(0).findViewById(R.id.viewpager);
        int page0 = pager.getCurrentItem();
        // Three seconds of looper time advance the carousel one page. Modulo 3 wraps, so page 2
        // goes to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals((page0 + 1) % 3, pager.getCurrentItem());

        // By page: page 0 opens an agency, page 1 opens a course, and page 2 opens a link through
        // ACTION_VIEW with no component.
        String[] targets = {AgencyDetailActivity.class.getName(), ClassDetailActivity.class.getName(),
                Intent.ACTION_VIEW};
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            View shown = pager.getChildAt(0);
            // The child whose left edge equals the pager's scroll offset is the one on screen.
            // Child order alone does not tell which page is shown.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown = pager.getChildAt(i);
                }
            }
            shown.performClick();
            Intent intent = started(main);
            assertEquals(targets[page], intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getAction());
        }
        // Once the three starts are read, none is left, so each click started exactly one
        // activity.
        assertEquals(1, started(main) == null ? 1 : 0);

        String before = text(main.getWindow().getDecorView(), R.id.taoxue_text);
        // The tip image shows a non-empty toast that differs from the taoxue_text shown before it.
        click(main, R.id.image_tishi);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertFalse(before.equals(ShadowToast.getTextOfLatestToast()));

        // the carousel stops with the home screen
        home.pause().stop().destroy();
        // After destroy, three more 3-second ticks leave the page unchanged.
        int shown = pager.getCurrentItem();
        for (int tick = 0; tick < 3; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(shown, pager.getCurrentItem());
        }
    }

    @Test
    public void homeTilesAskForLoginThenOpenTheirScreens() throws Exception {
        // Tiles and screens pair up by index.
        int[] tiles = {R.id.getclass_layout, R.id.dingdan_class, R.id.myclass_layout, R.id.taoxue_image};
        Class<?>[] screens = {JiekeListActivity.class, DingdanClassActivity.class, MyQuanActivity.class,
                ActivityRequestTxt.class};
        MainActivity main = homeWithBanner();
        // With no login, every tile sends the user to LoginActivity. After loggedIn, each tile
        // opens its own screen.
        for (int tile : tiles) {
            click(main, tile);
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        }
        TestSupport.loggedIn();
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void searchListsAgenciesPagedWithDistancesAndAnEmptyView() throws Exception {
        MainActivity main = homeWithBanner();
        click(main, R.id.search);
        SearchAgencyActivity search = next(main, SearchAgencyActivity.class);
        // A search with no keyword is refused locally.
        click(search, R.id.btn_search);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        final XListView list = (XListView) search.findViewById(R.id.listview);
        type(search, R.id.search_text, "培训");
        click(search, R.id.btn_search);
        // The first search fills 12 rows. onLoadMore appends the next page, giving 14, and row 1
        // through row 8 keep the results in order.
        waitForRows(list, 12);
        search.onLoadMore();
        waitForRows(list, 14);
        assertEquals("成都美术培训中心1", text(row(list, 1), R.id.name));
        assertEquals("成都美术培训中心8", text(row(list, 8), R.id.name));

        // A new keyword replaces the old results, leaving 3 rows here.
        type(search, R.id.search_text, "英语");
        click(search, R.id.btn_search);
        waitForRows(list, 3);
        assertEquals("英华语言学校", text(row(list, 1), R.id.name));
        // The distance column fills in after the rows, so the wait ends when row 1's location ends
        // with m.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row(list, 1), R.id.location).endsWith("m");
            }
        });
        assertEquals("740m", text(row(list, 1), R.id.location));
        tapRow(list, 1);
        // A row tap opens that agency with its id as trainingBusinessId.
        assertEquals(1, next(search, AgencyDetailActivity.class).getIntent().getIntExtra("trainingBusinessId", 0));

        type(search, R.id.search_text, "没有这个");
        click(search, R.id.btn_search);
        // A keyword with no hits shows the no-data toast and the no_data view.
        waitForToast("暂无数据");
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void agencyDetailShowsItsTabsAndTakesFavouritesCommentsAndLikes() throws Exception {
        TestSupport.loggedIn();
        // One intent serves both builds. setClassName is applied again on each so it names the
        // detail screen.
        Intent intent = new Intent().putExtra("trainingBusinessId", 1);
        // with no detail yet, the favourite and map taps do nothing
        TestSupport.server.setOffline(true);
        AgencyDetailActivity unloaded = Robolectric.buildActivity(AgencyDetailActivity.class,
                intent.setClassName("com.telvira.etaoxue", AgencyDetailActivity.class.getName())).setup().get();
        click(unloaded, R.id.btn_right2);
        click(unloaded, R.id.btn_map);
        // Neither tap saved a favourite or opened anything while no detail was loaded.
        assertFalse(new MyFavDB(unloaded).isExist(1, 0));
        TestSupport.server.setOffline(false);
        final AgencyDetailActivity agency = Robolectric.buildActivity(AgencyDetailActivity.class,
                intent.setClassName("com.telvira.etaoxue", AgencyDetailActivity.class.getName())).setup().get();
        // The title fills once the detail arrives. The later taps rely on that data.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "英华语言学校".equals(agency.title.getText().toString());
            }
        });
        ListView courses = (ListView) agency.findViewById(R.id.layout1);
        assertEquals(3, courses.getAdapter().getCount());
        tapRow(courses, 0);
        // The course row opens course 101.
        assertEquals(101, next(agency, ClassDetailActivity.class).getIntent().getIntExtra("causeId", 0));

        // The teachers tab lists 2 teachers, and tapping its title expands the list to 3.
        click(agency, R.id.rb2);
        LinearLayout teachers = (LinearLayout) agency.findViewById(R.id.teacher_layout);
        assertEquals(2, teachers.getChildCount());
        click(agency, R.id.teacher_title);
        assertEquals(3, teachers.getChildCount());
        // The third teacher opens a dialog titled with that teacher's name, closed with its
        // negative button.
        teachers.getChildAt(2).performClick();
        assertEquals("刘老师", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title).getRootView(),
                R.id.dialog_title));
        answerDialog(R.id.dialog_negative);
        utils.view.customerview.HorizontalListView photos =
                (utils.view.customerview.HorizontalListView) agency.findViewById(R.id.hlist1);
        // getView builds position 1's photo, and tapping its icon opens the viewer at index 1.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.icon).performClick();
        Intent viewer = started(agency);
        assertEquals(TouchImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index", 0));

        click(agency, R.id.btn_right2);
        // With the detail loaded, the favourite tap stores agency 1 as type 0.
        assertTrue(new MyFavDB(agency).isExist(1, 0));

        click(agency, R.id.rb3);
        XListView comments = (XListView) agency.findViewById(R.id.listview_evaluate);
        waitForRows(comments, 4);
        // The first dialog's positive button with no comment gives the missing-comment toast. The
        // grading dialog then stays open until a comment and a rating are both set.
        click(agency, R.id.btn_evaluate);
        answerDialog(R.id.dialog_positive);
        assertEquals("未填写评论", ShadowToast.getTextOfLatestToast());
        Dialog grade = ShadowDialog.getLatestDialog();
        assertTrue(grade.isShowing());
        ((EditText) grade.findViewById(R.id.comment)).setText("很好的学校");
        grade.findViewById(R.id.dialog_positive).performClick();
        assertEquals("请评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) grade.findViewById(R.id.ratingBar)).setRating(4);
        grade.findViewById(R.id.dialog_positive).performClick();
        assertFalse(grade.isShowing());
        // After a successful submit the list reloads to 5 rows, with the new comment first at row
        // 1.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) agency.findViewById(R.id.listview_evaluate);
                return list.getAdapter().getCount() == 5 && "很好的学校".equals(text(row(list, 1), R.id.description));
            }
        });

        View liked = row(comments, 2);
        assertEquals("0", text(liked, R.id.zan_num));
        // The like count rises to 1 in the row at once. The refresh below reloads the comments,
        // and the wait checks that row 2 still shows 1.
        liked.findViewById(R.id.zan_layout).performClick();
        assertEquals("1", text(liked, R.id.zan_num));
        Thread.sleep(300);
        agency.onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) agency.findViewById(R.id.listview_evaluate);
                return list.getAdapter().getCount() == 5 && "1".equals(text(row(list, 2), R.id.zan_num));
            }
        });

        click(agency, R.id.call);
        // The call dialog's positive button dials the agency number as a tel Uri.
        answerDialog(R.id.dialog_positive);
        assertEquals("tel://02880000001", started(agency).getData().toString());
        click(agency, R.id.btn_map);
        // The map screen gets the agency position as a latitude,longitude string.
        assertEquals("30.6634,104.0722", next(agency, MapActivity.class).getIntent().getStringExtra("node"));
    }

    /**
     * Builds a course detail and returns it only once its name is filled in, so callers can tap
     * its buttons.
     */
    private static ClassDetailActivity course(int causeId) throws Exception {
        Intent intent = new Intent().setClassName("com.telvira.etaoxue", ClassDetailActivity.class.getName())
                .putExtra("causeId", causeId);
        final ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail.getWindow().getDecorView(), R.id.class_name).length() > 0;
            }
        });
        return detail;
    }

    @Test
    public void courseDetailShowsACourseWithoutTagsAndGuardsBuying() throws Exception {
        TestSupport.loggedIn();
        // with no detail yet, the teacher, map and favourite taps do nothing
        TestSupport.server.setOffline(true);
        ClassDetailActivity unloaded = Robolectric.buildActivity(ClassDetailActivity.class, new Intent()
                .setClassName("com.telvira.etaoxue", ClassDetailActivity.class.getName()).putExtra("causeId", 202))
                .setup().get();
        click(unloaded, R.id.icon);
        click(unloaded, R.id.btn_map);
        click(unloaded, R.id.btn_right2);
        // No favourite was stored for course 202 as type 1 while the detail was missing.
        assertFalse(new MyFavDB(unloaded).isExist(202, 1));
        TestSupport.server.setOffline(false);
        ClassDetailActivity guitar = course(202);
        assertEquals("民谣吉他速成", text(guitar.getWindow().getDecorView(), R.id.class_name));
        // This course has no tags, and its name, hours and intro still show.
        assertEquals("12课时", text(guitar.getWindow().getDecorView(), R.id.class_time));
        assertTrue(text(guitar.getWindow().getDecorView(), R.id.intro_text).length() > 0);

        // Evaluating with no comment gives the missing-comment toast, and the negative button
        // closes the grading dialog.
        click(guitar, R.id.btn_evaluate);
        answerDialog(R.id.dialog_positive);
        assertEquals("未填写评论", ShadowToast.getTextOfLatestToast());
        answerDialog(R.id.dialog_negative);

        click(guitar, R.id.btn_right2);
        assertTrue(new MyFavDB(guitar).isExist(202, 1));
        // The agency icon opens the course's agency, id 2.
        click(guitar, R.id.icon);
        assertEquals(2, next(guitar, AgencyDetailActivity.class).getIntent().getIntExtra("trainingBusinessId", 0));
        // A future course goes on to BuyActivity.
        click(guitar, R.id.btn_buy);
        next(guitar, BuyActivity.class);

        // Course 103 starts today or earlier, so buying is refused with a toast.
        ClassDetailActivity started = course(103);
        click(started, R.id.btn_buy);
        assertEquals("不能购买当天或者过往时间课程哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoViewerPagesTogglesItsBarsAndDownloads() throws Exception {
        // Both image URLs point at the test server on port 8090.
        String base = "http://127.0.0.1:8090/etaoxue/files/";
        Intent intent = new Intent().setClassName("com.telvira.etaoxue", TouchImageActivity.class.getName())
                .putStringArrayListExtra("imgs", new ArrayList<String>(Arrays.asList(base + "work.png", base + "ad1.png")))
                .putExtra("index", 1);
        TouchImageActivity viewer = Robolectric.buildActivity(TouchImageActivity.class, intent).setup().get();
        // Index 1 of two images shows as 2/2.
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.tv_page));
        View bottom = viewer.findViewById(R.id.btn_bottom);
        // The bottom bar stays hidden until a tap on the photo shows it.
        assertEquals(View.GONE, bottom.getVisibility());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        // The pager's last child is taken as the photo shown.
        uk.co.senab.photoview.PhotoView photo = (uk.co.senab.photoview.PhotoView) pager.getChildAt(pager.getChildCount() - 1)
                .findViewById(R.id.img_view);
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, bottom.getVisibility());

        click(viewer, R.id.btn_download);
        final File saved = new File(Environment.getExternalStorageDirectory(), "ad1.png");
        // The toast names the file saved at the external storage root under its URL's file name.
        waitForToast(String.format(viewer.getString(R.string.download_path), saved.getPath()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void favouritesListOpenAndDeleteBySwipe() throws Exception {
        TestSupport.loggedIn();
        // Course 202 is first saved as a favourite, which gives the list exactly one row.
        click(course(202), R.id.btn_right2);
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        final ListViewDel list = (ListViewDel) favourites.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        assertEquals(202, next(favourites, ClassDetailActivity.class).getIntent().getIntExtra("causeId", 0));

        // The list is measured and laid out at 320x400 so that the touch coordinates below fall on
        // row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        View slide = list.getChildAt(0);
        long t = 0;
        // A drag from x 300 to x 150, left by 150 px over 150 ms, slides row 0 open until its
        // scroll equals the holder's width.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 21, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, 22, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 150, 22, 0));
        assertEquals(slide.findViewById(R.id.holder).getWidth(), slide.getScrollX());
        // Tapping the revealed holder removes the row and the MyFavDB entry.
        slide.findViewById(R.id.holder).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(new MyFavDB(favourites).isExist(202, 1));
    }

    @Test
    public void featuredCoursesFollowTheCityAndItsPicker() throws Exception {
        final SpecialEventsActivity featured = Robolectric.buildActivity(SpecialEventsActivity.class).setup().get();
        final XListView list = (XListView) featured.findViewById(R.id.spcialEvents_listview);
        // The city button and the list both fill from the server. The wait needs both before any
        // check.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "成都市".equals(featured.btn_text.getText().toString()) && list.getAdapter().getCount() == 5;
            }
        });
        land();
        assertEquals(View.GONE, featured.findViewById(R.id.spcialEvents_nodata).getVisibility());
        // Each row's state shows whether the course is still being booked or has expired.
        assertEquals("约课中", text(row(list, 1), R.id.dingdan_state));
        assertEquals("已过期", text(row(list, 2), R.id.dingdan_state));

        // The explanation dialog opens, then closes through its positive button.
        click(featured, R.id.image_special);
        assertEquals("体验课说明", text(ShadowDialog.getLatestDialog().findViewById(R.id.explain_text).getRootView(),
                R.id.title_text));
        answerDialog(R.id.dialog_positive);

        featured.btn_text.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.place_sheng)).setCurrentItem(1);
        picker.findViewById(R.id.confirm_text).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "北京市".equals(featured.btn_text.getText().toString()) && list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("Java企业开发", text(row(list, 1), R.id.title_text));
        tapRow(list, 1);
        // The row tap opens the course by its causeId.
        assertEquals(401, next(featured, ClassDetailActivity.class).getIntent().getIntExtra("causeId", 0));
    }
}
