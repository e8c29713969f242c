/*
 * Shows the results found for one request (casRequestId) as a paged, sortable list, with a
 * collapsible horizontal strip of agencies above it. The intent's flag picks the mode: "yes" with
 * a valid id pages results from the server into classlist, while "no" fills the strip from a JSON
 * extra and disables every sorting control. Three tabs and four popup rows each set moreindex,
 * which getOrderTag turns into the request's condition; tapping the condition already shown flips
 * order between DESC and ASC, and refresh restarts paging from page 1. For the distance condition,
 * the device location gives each item a juli value, and the list is then sorted on the device.
 */
package com.telvira.etaoxue.taoxue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.ClassBackResponse;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.bean.TrainingBusiness;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.HorizontalListView;
import utils.view.xlistview.XListView;
import utils.view.xlistview.XListView.IXListViewListener;

public class ClassBackActivity extends BaseActivity implements OnClickListener, IXListViewListener {
    /**
     * Current sort condition: 1–3 for tabs rb1–rb3, 4–7 for popup rows more1–more4. Starts at 1 to
     * match rb1, which onCreate checks before any listener is attached.
     */
    private int moreindex = 1;
    // The condition the list on screen was asked with; a tab's checked listener has already
    // changed moreindex when its click arrives.
    private int shownIndex = 1;
    
    private XListView listview;
    private RadioButton rb1, rb2, rb3, rb_none;
    private ImageView arrow,arrow2;
    private PopupWindow morePop;
    private View more_layout, more1, more2, more3, more4, img_layout;
    private Button button_taoxueback;
    
    private View no_data_hint;
    private AgencyListAdapter adapter;
    private AgencyImgAdapter imgAdapter;
    private HorizontalListView hlistview;
    
    /**
     * Orders by juli, smallest first; for example 1.2 comes before 3.5. Equal values return 0, so
     * the stable Collections.sort keeps their server order.
     */
    public static class JuliASCComparater implements Comparator<ClassBackResponse> {

        @Override
        public int compare(ClassBackResponse lhs, ClassBackResponse rhs) {
            return (Float.valueOf(lhs.juli)>Float.valueOf(rhs.juli)?1:(Float.valueOf(lhs.juli)<Float.valueOf(rhs.juli)?-1:0));
        }
    }
    
    /**
     * Same comparison reversed, largest juli first; for example 3.5 comes before 1.2.
     */
    public static class JuliDESCComparater implements Comparator<ClassBackResponse> {

        @Override
        public int compare(ClassBackResponse lhs, ClassBackResponse rhs) {
            return (Float.valueOf(lhs.juli)>Float.valueOf(rhs.juli)?-1:(Float.valueOf(lhs.juli)<Float.valueOf(rhs.juli)?1:0));
        }
    }
    
    private final String desc = "DESC";
    private final String asc = "ASC";
    /**
     * Sort direction sent as orderBy and used by sortByDistance. It is kept when the condition
     * changes and flips only when the shown condition is chosen again.
     */
    private String order = desc;
    /**
     * 1-based page number sent as pageNo. onLoadMore increments it, refresh resets it, and a
     * failed send rolls it back.
     */
    private int startIndex = 1;
    /**
     * Accumulates every loaded page. Items are sorted in place and the whole list is handed to the
     * adapter.
     */
    private List<ClassBackResponse> classlist = new ArrayList<ClassBackResponse>();
    /**
     * Backs the horizontal strip; its indexes must match imgAdapter's data, which is set from this
     * same list.
     */
    private List<TrainingBusiness> response = new ArrayList<TrainingBusiness>();
    private LocateUtils locateUtils;
    /**
     * Last location fix. It stays null until dingwei's callback runs, and it decides whether
     * getClassList computes distances itself.
     */
    private BDLocation bdLocation;
    /**
     * -1 when the intent has no id; in that case "yes" mode loads nothing and adapter stays null.
     */
    private int casRequestId;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_back);
        title.setText("课程订制");
        btn_text.setText("学员必读");
        btn_text.setVisibility(View.VISIBLE);
        listview = (XListView)findViewById(R.id.listview);
        no_data_hint = findViewById(R.id.hint);
        
        Intent i = getIntent();
        flag = i.getStringExtra("flag");
        casRequestId = i.getIntExtra("casRequestId", -1);
        hlistview = (HorizontalListView)findViewById(R.id.hlistview);
        imgAdapter = new AgencyImgAdapter(context);
        hlistview.setAdapter(imgAdapter);
        
        img_layout = findViewById(R.id.img_layout);
        arrow2 = (ImageView)findViewById(R.id.arrow2);
        button_taoxueback = (Button)findViewById(R.id.button_taoxueback);
        button_taoxueback.setOnClickListener(this);
        img_layout.setOnClickListener(this);
        // flag must be present. Only the "yes" branch creates the list adapter, so list features
        // rely on that mode.
        if(flag.equals("yes")){
            if(casRequestId != -1){
                adapter = new AgencyListAdapter(context);
                listview.setAdapter(adapter);
                no_data_hint.setVisibility(View.GONE);
                getClassList();
            }
        }else if(flag.equals("no")){
            // In "no" mode the strip comes straight from the "causes" extra instead of a request.
            // The result is checked for null before it is handed to the adapter.
            response = JSON.parseArray(i.getStringExtra("causes"), TrainingBusiness.class);
            if(response != null){
                imgAdapter.setData(response);
            }
        }
        
        rb1 = (RadioButton)findViewById(R.id.rb1);
        rb2 = (RadioButton)findViewById(R.id.rb2);
        rb3 = (RadioButton)findViewById(R.id.rb3);
        rb_none = (RadioButton)findViewById(R.id.rb_none);
        // Checked before the listeners below are attached, so no listener runs for this initial
        // state.
        rb1.setChecked(true);
        more_layout = findViewById(R.id.more_layout);
        more_layout.setOnClickListener(this);
        btn_text.setOnClickListener(this);
        arrow = (ImageView)findViewById(R.id.arrow);
        
        // Runs only when the checked state changes. It highlights the tab, closes the popup and
        // clears its row highlights if the popup was ever built, and records the condition. The
        // click listener then sees the new moreindex.
        rb1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rb1.setTextColor(getResources().getColor(R.color.font_color_blue));
                    more_layout.setBackgroundColor(Color.rgb(228, 228, 228));
                    if(morePop != null){
                        morePop.dismiss();
                        clearMore();
                    }
                    moreindex = 1;
                    arrow.setImageResource(R.drawable.zhankai);
                }else{
                    rb1.setTextColor(getResources().getColor(R.color.font_color_black));
                }
            }
        });
        rb2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rb2.setTextColor(getResources().getColor(R.color.font_color_blue));
                    more_layout.setBackgroundColor(Color.rgb(228, 228, 228));
                    if(morePop != null){
                        morePop.dismiss();
                        clearMore();
                    }
                    moreindex = 2;
                    arrow.setImageResource(R.drawable.zhankai);
                }else{
                    rb2.setTextColor(getResources().getColor(R.color.font_color_black));
                }
            }
        });
        rb3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rb3.setTextColor(getResources().getColor(R.color.font_color_blue));
                    more_layout.setBackgroundColor(Color.rgb(228, 228, 228));
                    if(morePop != null){
                        morePop.dismiss();
                        clearMore();
                    }
                    moreindex = 3;
                    arrow.setImageResource(R.drawable.zhankai);
                }else{
                    rb3.setTextColor(getResources().getColor(R.color.font_color_black));
                }
            }
        });
        
        // These click listeners run after the checked listeners, so onClick compares against
        // shownIndex rather than moreindex to tell a repeat tap from a new tab.
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        
        // Tabs are disabled and the popup anchor is unhooked, so nothing in this mode can change
        // the condition or call refresh.
        if(flag.equals("no")){//不能点击
            rb1.setEnabled(false);
            rb2.setEnabled(false);
            rb3.setEnabled(false);
            more_layout.setOnClickListener(null);
        }
        listview.setXListViewListener(this);
        // Any touch on the list collapses the strip and turns arrow2 to 180. Returning false
        // leaves the event to the list, so scrolling and taps still work.
        listview.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(hlistview.getVisibility() == View.VISIBLE){
                    hlistview.setVisibility(View.GONE);
                    arrow2.setRotation(180);
                }
                return false;
            }
        });
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from adapter indexes. Tapping the first result
                // gives position 1 and adapter item 0; position 0 and positions past the data are
                // ignored.
                if(position > 0 && position <= adapter.getCount()){
                    Intent i = new Intent(context,ClassDetailActivity.class);
                    i.putExtra("causeId", adapter.getItem(position-1).cause.causeId);
                    i.putExtra("feekbackId", adapter.getItem(position-1).feekbackId);
                    startActivity(i);
                }
            }
        });
        hlistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent i = new Intent(context, AgencyDetailActivity.class);
                // Uses the strip position directly as an index into response.
                i.putExtra("trainingBusinessId",response.get(position).trainingBusinessId);
                startActivity(i);
            }
        });
        locateUtils = new LocateUtils(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rb1:
            // A repeat tap on the condition already on screen flips order. Example: the list was
            // asked with 1 and DESC; tapping rb1 again gives ASC. Tapping rb2 instead keeps DESC,
            // because its checked listener has already set moreindex to 2 while shownIndex is
            // still 1.
            if(shownIndex == 1){
                if(order.equals(desc)){
                    order = asc;
                }else{
                    order = desc;
                }
            }

            refresh();
            break;
        case R.id.rb2:
            if(shownIndex == 2){
                if(order.equals(desc)){
                    order = asc;
                }else{
                    order = desc;
                }
            }

            refresh();
            break;
        case R.id.rb3:
            if(shownIndex == 3){
                if(order.equals(desc)){
                    order = asc;
                }else{
                    order = desc;
                }
            }

            refresh();
            break;
        case R.id.more_layout:
            // The popup is built on first use and kept, then updateMore shows or hides it on each
            // tap.
            getMessagePopupInstance();
            updateMore();
            break;
        case R.id.button_taoxueback:
            // Replaces this screen rather than stacking on top of it.
            startActivity(new Intent(context,SpecialEventsActivity.class));
            finish();
            break;
        case R.id.img_layout:
            // Toggles the strip; arrow2 is at 0 while the strip is shown and at 180 while it is
            // hidden, the same as the touch handler above.
            if(hlistview.getVisibility() == View.VISIBLE){
                hlistview.setVisibility(View.GONE);
                arrow2.setRotation(180);
            }else{
                hlistview.setVisibility(View.VISIBLE);
                arrow2.setRotation(0);
            }
            break;
        case R.id.btn_text:
            showLYDialog();
            break;
        default:
            break;
        }
    }
    /**
     * Shows a one-button dialog with the dialog_big_tip layout. The positive button only dismisses
     * it.
     */
    public void showLYDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_big_tip, null);
        builder.setTitle("权益保障");
        builder.setContentView(view);
        builder.setPositiveButton("已阅", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Toggles the popup under more_layout and swaps the arrow image between zhankai (closed) and
     * shouqi (open).
     */
    private void updateMore() {
        if (morePop.isShowing()) {
            morePop.dismiss();
            if (moreindex == 0)
                more_layout.setBackgroundResource(android.R.color.transparent);
            arrow.setImageResource(R.drawable.zhankai);
        } else {
            morePop.showAsDropDown(more_layout, 0, 0);
            more_layout.setBackgroundResource(R.drawable.tab_bg);
            arrow.setImageResource(R.drawable.shouqi);
            // Moves the checked state off rb1–rb3 while the popup is open. A later tap on one of
            // those tabs is then a change of state, so its checked listener runs and sets
            // moreindex again.
            rb_none.setChecked(true);
        }

    }

    private void getMessagePopupInstance() {
        if (null == morePop) {
            initMessagePopup();
        }
    }

    /**
     * Builds the popup whose four rows set moreindex to 4–7. Each row compares moreindex directly,
     * because no checked listener has run before it. Each row then highlights only itself, closes
     * the popup and refreshes.
     */
    private void initMessagePopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_more_back, null);
        morePop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        more1 = popupView.findViewById(R.id.more1);
        more2 = popupView.findViewById(R.id.more2);
        more3 = popupView.findViewById(R.id.more3);
        more4 = popupView.findViewById(R.id.more4);
        more1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: the list was asked with 4 and DESC; choosing this row again gives ASC.
                // Coming from tab 2 sets 4 and keeps the current order.
                if(moreindex == 4){
                    if(order.equals(desc)){
                        order = asc;
                    }else{
                        order = desc;
                    }
                }
                moreindex = 4;
                // Only the selected row keeps the divider color; the other three are reset, so at
                // most one row is highlighted.
                more1.setBackgroundColor(context.getResources().getColor(R.color.devide_line));
                more2.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                more3.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                more4.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                morePop.dismiss();
                arrow.setImageResource(R.drawable.zhankai);
                refresh();
            }
        });
        more2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(moreindex == 5){
                    if(order.equals(desc)){
                        order = asc;
                    }else{
                        order = desc;
                    }
                }
                moreindex = 5;
                more2.setBackgroundColor(context.getResources().getColor(R.color.devide_line));
                more1.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                more3.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                more4.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                morePop.dismiss();
                arrow.setImageResource(R.drawable.zhankai);
                refresh();
            }
        });
        more3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(moreindex == 6){
                    if(order.equals(desc)){
                        order = asc;
                    }else{
                        order = desc;
                    }
                }
                moreindex = 6;
                more3.setBackgroundColor(context.getResources().getColor(R.color.devide_line));
                more2.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                more1.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                more4.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                morePop.dismiss();
                arrow.setImageResource(R.drawable.zhankai);
                refresh();
            }
        });
        more4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(moreindex == 7){
                    if(order.equals(desc)){
                        order = asc;
                    }else{
                        order = desc;
                    }
                }
                moreindex = 7;
                more4.setBackgroundColor(context.getResources().getColor(R.color.devide_line));
                more2.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                more3.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                more1.setBackgroundColor(context.getResources().getColor(R.color.white_background));
                morePop.dismiss();
                arrow.setImageResource(R.drawable.zhankai);
                refresh();
            }
        });
    }
    
    /**
     * Resets all four row highlights. The more views exist only after initMessagePopup, which is
     * why each caller first checks that morePop is not null.
     */
    private void clearMore(){
        more4.setBackgroundColor(context.getResources().getColor(R.color.white_background));
        more2.setBackgroundColor(context.getResources().getColor(R.color.white_background));
        more3.setBackgroundColor(context.getResources().getColor(R.color.white_background));
        more1.setBackgroundColor(context.getResources().getColor(R.color.white_background));
    }
    
    /**
     * Posts one page request with the current page, condition and order, and its callback merges
     * the result into classlist. Every outcome, including parse exceptions (which are caught),
     * ends by stopping the list's load-more and refresh indicators.
     */
    public void getClassList() {
        HttpUtils http = new HttpUtils();
        ApiRequestCallBack callback = new ApiRequestCallBack(this) {
            @Override
            public void loaded(boolean success, String result) {
                if (success) {
                    try {
                        PageResponse data = JSON.parseObject(result, PageResponse.class);
                        // 2000 means a page of data. 2002 means there is none: the list is hidden,
                        // and refresh then does nothing. Any other status shows a failure toast.
                        if (data.status == 2000) {
                            // Each page is added to classlist, and adapter.setData receives the
                            // whole list.
                            classlist.addAll(JSON.parseArray(data.response.toString(),ClassBackResponse.class));
                            // With no cached location, dingwei runs asynchronously and juli is
                            // still unset when the sort below runs; the location callback sorts
                            // again. Once bdLocation is set, later loads compute distances
                            // synchronously before sorting.
                            if(bdLocation == null){
                                dingwei();
                            }else{
                                setJuli();
                            }
                            sortByDistance();
                            no_data_hint.setVisibility(View.GONE);
                            adapter.setData(classlist);
                            // Example: with totalPages 3, loading page 3 gives 3 >= 3, so
                            // pull-to-load is turned off until refresh turns it back on.
                            if(startIndex >= data.totalPages){
                                listview.setPullLoadEnable(false);
                            }
                        } else if(data.status == 2002){
                            no_data_hint.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("test", "发送失败");
                    // Undoes onLoadMore's increment, so the next pull asks for the same page
                    // again. Page 1 is never rolled back below 1.
                    if (startIndex > 1) startIndex--;
                }
                listview.stopLoadMore();
                listview.stopRefresh();
            }

            @Override
            public void loading(long total, long current, boolean isUploading) {
            }
        };
        Preferences pref = new Preferences(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("accessToken", pref.getToken());
        params.addBodyParameter("pageNo", startIndex + "");
        params.addBodyParameter("casRequestId", casRequestId + "");
        params.addBodyParameter("size", "10");
        try {
            // The condition tag is URL-encoded as UTF-8 before it is added. If the encoding fails,
            // the trace is printed and no condition parameter is sent.
            params.addBodyParameter("condition", URLEncoder.encode(getOrderTag(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("orderBy", order);
        // Recorded at send time, so onClick can tell which condition the list on screen was asked
        // with.
        shownIndex = moreindex;
        http.send(HttpMethod.POST, ApiUrl.searchClassBack, params, callback);
    }
    
    /**
     * Fetches the agencies for casRequestId and replaces both response and the strip's data in one
     * step. As in getClassList, 2002 shows the no-data hint and any other status shows a toast.
     */
    private void getAgencyList(){
        HttpUtils http = new HttpUtils();
        ApiRequestCallBack callback = new ApiRequestCallBack(this) {
            @Override
            public void loaded(boolean success, String result) {
                if (success) {
                    try {
                        BaseBean data = JSON.parseObject(result, BaseBean.class);
                        if (data.status == 2000) {
                            response = JSON.parseArray(data.response.toString(),TrainingBusiness.class);
                            imgAdapter.setData(response);
                            no_data_hint.setVisibility(View.GONE);
                        } else if(data.status == 2002){
                            no_data_hint.setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("test", "发送失败");
                }
            }

            @Override
            public void loading(long total, long current, boolean isUploading) {
            }
        };
        Preferences pref = new Preferences(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("accessToken", pref.getToken());
        params.addBodyParameter("casRequestId", casRequestId + "");
        http.send(HttpMethod.POST, ApiUrl.getAgencyByRequest, params, callback);
    }
    
    /**
     * Starts location updates with a listener that handles one fix: it stores the fix, gives every
     * loaded item a distance, re-sorts the list, pushes it to the adapter and stops locating.
     */
    public void dingwei() {
        locateUtils.setListener(new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation location) {
            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                bdLocation = location;
                // The location is passed as a "latitude,longitude" string. Each item's
                // trainingLocation string is the other argument to LocateUtils.getDistance.
                String loc = location.getLatitude() + "," + location.getLongitude();
                // Distances are filled in after the list was already set on the adapter, so the
                // distance tab sorts the list again here before it is handed back to the adapter.
                for (ClassBackResponse classback : classlist) {
                    double distance = LocateUtils.getDistance(loc, classback.trainingBusiness.trainingLocation);
                    classback.juli = (float)distance;
                }
                sortByDistance();
                adapter.setData(classlist);
                // Stopping after the first fix means later pages use the stored bdLocation through
                // setJuli instead of a new fix.
                locateUtils.stopLocate();
            }
        });
        locateUtils.startLocate();
    }
    
    /**
     * Only the distance condition (moreindex 1) is sorted on the device. Every other condition
     * keeps the order the server returned.
     */
    private void sortByDistance() {
        if (moreindex == 1) {
            if (order.equals(asc)) {
                Collections.sort(classlist, new JuliASCComparater());
            } else {
                Collections.sort(classlist, new JuliDESCComparater());
            }
        }
    }

    /**
     * Synchronous form of the distance loop in dingwei. It requires bdLocation to be set, which
     * getClassList checks before calling it.
     */
    public void setJuli() {
        String loc = bdLocation.getLatitude() + "," + bdLocation.getLongitude();
        for (ClassBackResponse classback : classlist) {
            double distance = LocateUtils.getDistance(loc, classback.trainingBusiness.trainingLocation);
            classback.juli = (float)distance;
        }
    }

    /**
     * Maps moreindex to the condition label sent to the server: 1 distance, 2 fee, 3 enrollment
     * count, 4 student reviews, 5 start time, 6 agencies only, 7 teachers only. Any other value
     * gives an empty string.
     */
    public String getOrderTag() {
        String tag = "";
        switch (moreindex) {
        case 1:
            tag = "距离";
            break;
        case 2:
            tag = "费用";
            break;
        case 3:
            tag = "报名人数";
            break;
        case 4:
            tag = "学员评价";
            break;
        case 5:
            tag = "开课时间";
            break;
        case 6:
            tag = "只看机构";
            break;
        case 7:
            tag = "只看老师";
            break;
        }
        return tag;
    }
    
    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        startIndex++;
        getClassList();
    }
    
    /**
     * Starts again from page 1. Both pull gestures are re-enabled because reaching the last page
     * turns loading off. Nothing happens once a 2002 reply has hidden the list.
     */
    public void refresh(){
        if (listview.getVisibility() == View.VISIBLE) {
            startIndex = 1;
            classlist.clear();
            adapter.clearData();
            listview.setPullLoadEnable(true);
            listview.setPullRefreshEnable(true);
            getClassList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开时还没定位到，就停止定位
        locateUtils.stopLocate();
    }
}
