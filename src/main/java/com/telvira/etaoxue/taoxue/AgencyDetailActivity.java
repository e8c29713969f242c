/*
 * Shows one training agency's detail screen. It reads the agency id from the launching intent,
 * checks the local favorites store, then posts a detail request whose parsed result fills the
 * header, tag labels, teachers, courses, photo strips and first comments. Three radio buttons each
 * show or hide one panel: the course list, the introduction, and a comment list that pages through
 * further requests. Posting a comment, calling, refreshing or paging comments and liking all check
 * login first and otherwise open the login screen. The field `response` is shared state, set only
 * by a successful detail load and read afterwards by the favorite, map, comment-post and
 * comment-fetch paths.
 */
package com.telvira.etaoxue.taoxue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.bean.AgencyDetailResult;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.Comments;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.bean.Teachers;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.db.FavDbObj;
import com.telvira.etaoxue.db.MyFavDB;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.HorizontalListView;
import utils.view.xlistview.XListView;

/**
 * Acts as its own click listener for every button wired in initview and as the pull-to-refresh and
 * load-more listener of the comment list.
 */
public class AgencyDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

	//评论
	private View btn_evaluate;
	//电话
	private View call;
	//导航
	private View btn_map;
	
	/**
	 * Each button shows its panel (layout1, layout2, layout3 in order) and turns blue while
	 * checked, and hides it and turns black when unchecked; see initData.
	 */
	private RadioButton rb1,rb2,rb3;
	
	private ListView layout1;
	private View layout2,layout3;
	
	//评论列表
	private XListView evaluate_listview;
	private ClassListAdapter classAdapter;
	private EvaluateAdapter evaluateAdapter;
	/**
	 * Page number sent as pageNo; onRefresh resets it to 1 and onLoadMore adds one before each
	 * fetch.
	 */
	private int startIndex=1;
	/**
	 * Replaced by each parsed page in getComments and cleared by onRefresh.
	 */
	private List<Comments> comments_list =new ArrayList<Comments>();
	
	//头像
	private ImageView head_icon;
	private TextView number;
	private TextView grade_rate,grade;
	private TextView intro_text;
	/**
	 * Tracks whether the description is collapsed (4 lines) or expanded (10 lines); the
	 * description_layout click swaps between the two.
	 */
	private int maxlines=4;
	
	private View description_layout;
	
	private ImageView arrow;
	
	private ImageView arrow2;
	
	/**
	 * Used only as a collapsed/expanded flag in onClick; its value is never passed to setTeachers.
	 */
	private int maxTeacher=4;
	//老师
	private LinearLayout teacher_layout;
	/**
	 * Reassigned for every teacher row setTeachers inflates, so after a call they point at the
	 * last row's views.
	 */
	private TextView name,intro;
	private ImageView head;
	private List<Teachers> teacherlist=new ArrayList<Teachers>();
	private View teacher_title;
	
	//现场列表
	private HorizontalListView hlist1;
	private ImgAdapter imgAdapter1;
	
	//作品展示列表
	private HorizontalListView hlist2;
	private ImgAdapter imgAdapter2;
	
	/**
	 * Stays null until a detail request returns status 2000 and parses; readers before that must
	 * check for null.
	 */
	private AgencyDetailResult response;
	private String agency_phone;
	
	/**
	 * Set in initData from the intent extra, with -1 when the extra is missing.
	 */
	private int trainingBusinessId;
	
	//收藏数据库
	private MyFavDB favdb;
	/**
	 * Mirrors whether favdb holds this agency; flipped after each completed favorite tap.
	 */
	private boolean isCollect=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initview must find the views before initData attaches listeners to them,
		// and initData must read the agency id before the check below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_detail);
		title.setText("课程详情");

		initview();
		initData();
		
		// Created after initData so it exists before isExist is called with the id just read.
		favdb=new MyFavDB(context);
		
		btn_right2.setOnClickListener(this);
		btn_right2.setVisibility(View.VISIBLE);
		btn_right2.setImageResource(R.drawable.uncollect);
		
		// A missing extra gives -1; the screen closes and no request is sent.
		if(trainingBusinessId==-1){
    		Toast.makeText(context, "机构ID错误", Toast.LENGTH_SHORT).show();
    		finish();
    	}else{
			// Uses the same second argument 0 that the favorite add and delete paths use for this
			// screen.
			isCollect=favdb.isExist(trainingBusinessId, 0);
			if(isCollect){
    			btn_right2.setImageResource(R.drawable.collect);
    		}else{
    			btn_right2.setImageResource(R.drawable.uncollect);
    		}
			// Starts the only request that fills `response`; all data on screen comes from its
			// callback.
			getAgencyDetail();
    	}
	}

	private void initview() {
		rb1=(RadioButton)findViewById(R.id.rb1);
		rb2=(RadioButton)findViewById(R.id.rb2);
		rb3=(RadioButton)findViewById(R.id.rb3);
		
		layout1=(ListView)findViewById(R.id.layout1);
		layout2=findViewById(R.id.layout2);
		layout3=findViewById(R.id.layout3);
		
		btn_evaluate=findViewById(R.id.btn_evaluate);
		call=findViewById(R.id.call);
		btn_map=findViewById(R.id.btn_map);
		
		evaluate_listview=(XListView)findViewById(R.id.listview_evaluate);
		
		head_icon=(ImageView)findViewById(R.id.icon);
		number=(TextView)findViewById(R.id.number);
		grade_rate=(TextView)findViewById(R.id.grade_rate);
		grade=(TextView)findViewById(R.id.grade);
		
		intro_text=(TextView)findViewById(R.id.intro_text);
		// Starts collapsed at 4 lines, matching the initial maxlines.
		intro_text.setMaxLines(maxlines);
		arrow=(ImageView)findViewById(R.id.arrow);
		description_layout=findViewById(R.id.description_layout);
		teacher_title=findViewById(R.id.teacher_title);
		arrow2=(ImageView)findViewById(R.id.arrow2);
		
		//老师
		teacher_layout=(LinearLayout)findViewById(R.id.teacher_layout);
		
		//评论列表
		evaluateAdapter=new EvaluateAdapter(context);
		evaluate_listview.setAdapter(evaluateAdapter);
		
		//现场列表
		hlist1=(HorizontalListView)findViewById(R.id.hlist1);
		imgAdapter1=new ImgAdapter(context);
		hlist1.setAdapter(imgAdapter1);
		
		//作品列表
		hlist2 = (HorizontalListView)findViewById(R.id.hlist2);
		imgAdapter2=new ImgAdapter(context);
		hlist2.setAdapter(imgAdapter2);
		
		//课程列表
		classAdapter =new ClassListAdapter(context);
		layout1.setAdapter(classAdapter);
		
		btn_evaluate.setOnClickListener(this);
		call.setOnClickListener(this);
		
		description_layout.setOnClickListener(this);
		teacher_title.setOnClickListener(this);
		 
		btn_map.setOnClickListener(this);
	}

	/**
	 * Attaches tab, list-item and like listeners, then selects the first tab and reads the agency
	 * id.
	 */
	private void initData() {
		
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					rb1.setTextColor(getResources().getColor(R.color.font_color_blue));
					layout1.setVisibility(View.VISIBLE);
				}else{
					rb1.setTextColor(getResources().getColor(R.color.font_color_black));
					layout1.setVisibility(View.GONE);
				}
			}
		});
		
		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					rb2.setTextColor(getResources().getColor(R.color.font_color_blue));
					layout2.setVisibility(View.VISIBLE);
				}else{
					rb2.setTextColor(getResources().getColor(R.color.font_color_black));
					layout2.setVisibility(View.GONE);
				}
			}
		});
		
		
		rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					rb3.setTextColor(getResources().getColor(R.color.font_color_blue));
					layout3.setVisibility(View.VISIBLE);
					// The comment list gets its pull listener only once this tab is first checked,
					// so refresh and load-more do nothing before then; checking again just sets it
					// again.
					evaluate_listview.setXListViewListener(AgencyDetailActivity.this);
				}else{
					rb3.setTextColor(getResources().getColor(R.color.font_color_black));
					layout3.setVisibility(View.GONE);
				}
			}
		});
		
		layout1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent i=new Intent(context,ClassDetailActivity.class);
				// Opens the course screen for the tapped row, keyed by that course's causeId.
				i.putExtra("causeId", classAdapter.getItem(position).causeId);
				startActivity(i);
			}
		});
		
		// Runs after the listener above is registered, so it fires and makes the course list the
		// visible panel at start.
		rb1.setChecked(true);
		
		trainingBusinessId =getIntent().getIntExtra("trainingBusinessId", -1);
		
		//点赞回调
		evaluateAdapter.setCallBack(new GradeOnclickListener() {
			
			@Override
			public void grade(int userid, int conentid, String oper,String contentType) {
				zan(conentid,oper,contentType);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_right2:
			// Removing needs only the id, so it works even before the detail loads.
			if(isCollect){//取消收藏
				favdb.deleteFav(trainingBusinessId, 0);
				btn_right2.setImageResource(R.drawable.uncollect);
			}else{//收藏
				// The favorite is built from the loaded response, so before getAgencyDetail()
				// has succeeded the tap does nothing.
				if(response==null) break;
				FavDbObj obj=new FavDbObj();
				// Copies the display fields from the loaded detail so the favorites list can show
				// the agency without another request.
				obj.trainingBusinessId= response.training.trainingBusinessId;
				obj.trainingBusinessName=response.training.trainingName;
				obj.trainingBusinessThumb=response.training.trainingBusinessThumb;
				obj.trainingBusinessType=response.training.trainingOrgType;
				// Stored as the epoch-millisecond time turned into a string.
				obj.time=System.currentTimeMillis()+"";
				favdb.insertFav(obj);
				
				btn_right2.setImageResource(R.drawable.collect);
			}
			isCollect=!isCollect;
			break;
		case R.id.btn_evaluate:
			// Rating is only offered to logged-in users; others go to login and the dialog is not
			// shown.
			if(MyApplication.getInstance().checkLogin()){
				showGradeDialog();
			}else{
				Intent i=new Intent(context,LoginActivity.class);
				context.startActivity(i);
			}
			
			break;
		case R.id.call:
			// Same login gate as rating before the call confirmation appears.
			if(MyApplication.getInstance().checkLogin()){
				showCallDialog();
			}else{
				Intent i=new Intent(context,LoginActivity.class);
				context.startActivity(i);
			}
			
			break;
		case R.id.teacher_title:
			// The value 4 (the initial one) expands the list to all teachers, and it then stores 10.
			// Any other value shows two teachers and stores 4.
			if(maxTeacher==4){
				setTeachers(teacherlist.size());
				maxTeacher=10;
				arrow2.setRotation(180);
			}else{
				setTeachers(2);
				maxTeacher=4;
				arrow2.setRotation(0);
			}
			break;
		case R.id.description_layout:
			// Expanding sets 10 lines and turns the arrow upside down; collapsing restores 4 lines
			// and the arrow.
			if(maxlines==4){
				intro_text.setMaxLines(10);
				maxlines=10;
				arrow.setRotation(180);
			}else{
				intro_text.setMaxLines(4);
				maxlines=4;
				arrow.setRotation(0);
			}
			
			break;
		case R.id.btn_map:
			// Before the detail loads, or when the location is empty, the tap does nothing and no
			// map is opened.
			if(response==null) break;
			String loc=response.training.trainingLocation;
			if(!TextUtils.isEmpty(loc)){
				Intent imap=new Intent(this,MapActivity.class);
				imap.putExtra("node", loc);
				startActivity(imap);
			}
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * Implemented inline in initData and handed to the comment adapter, which reports which
	 * content to like and how.
	 */
	public interface GradeOnclickListener{
		
		public void grade(int userid, int conentid,String oper,String contentType);
	}
	
	/**
	 * 评论对话框
	 */
	public void showGradeDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_grade, null);
		
		// Whenever the rating drops to 0 it is put back to 1, so once touched the bar never
		// reports 0.
		final RatingBar rb=(RatingBar)view.findViewById(R.id.ratingBar);
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if(rating==0){
					rb.setRating(1);
				}
			}
		});
		
		final EditText text =(EditText)view.findViewById(R.id.comment);
		builder.setContentView(view);
		builder.setPositiveButton("发表",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The float rating is cut to an int when sent, so 3.5 becomes 3.
				float score=rb.getRating();
				String comment=text.getText().toString();
				// An empty comment is checked before the score, so with both missing only the
				// comment message shows.
				if(TextUtils.isEmpty(comment)){
					Toast.makeText(context, "未填写评论", Toast.LENGTH_SHORT).show();
				}else if(score==0){
					Toast.makeText(context, "请评分", Toast.LENGTH_SHORT).show();
				}else{
					// Dismissed only on valid input in this handler, before the request starts.
					dialog.dismiss();
					sendGrade((int)score,comment);
				}
			}
		});
		
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		
	}
	
	
	/**
	 * 
	 * 拨打电话对话框
	 */
	public void showCallDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// Built when the dialog opens, from the phone number set by setAgencyData.
		builder.setMessage("是否拨打"+agency_phone);
		builder.setPositiveButton("拨打",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Before the detail loads the number is null, so confirming only closes the
				// dialog.
				if(agency_phone!=null){
					Intent intent = new Intent(Intent.ACTION_CALL);
					// Dials through ACTION_CALL with the number in a tel URI, rather than opening
					// the dialer.
					String str = "tel://"+agency_phone;
					intent.setData(Uri.parse(str));
					startActivity(intent);
				}
			}
		});
		
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		
	}
	
	/**************获取数据模块******************/
	
	/**
	 * 获取培训机构详情
	 */
	public void getAgencyDetail(){
		// Posts the token and agency id; on status 2000 it stores and displays the result and
		// turns on comment paging.
		HttpUtils http=new HttpUtils();
		
		ApiRequestCallBack callback=new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data=JSON.parseObject(result, BaseBean.class);
						// Status 2000 means the detail loaded. A parse error keeps the screen's
						// previous contents and says the load failed.
						if(data.status==2000){
							response = JSON.parseObject(data.response.toString(), 
															AgencyDetailResult.class);
							//界面设置数据
							setAgencyData(response);
							// Paging is turned on only here, after `response` is set, because
							// getComments reads the agency id from it.
							evaluate_listview.setPullLoadEnable(true);
							evaluate_listview.setPullRefreshEnable(true);
						}else{
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
					}

				} else {
					// A transport failure is only logged; the screen keeps whatever it showed
					// before.
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}

		};
		
		// Token comes from stored preferences; the id is sent as a decimal string.
		Preferences pref=new Preferences(context);
		RequestParams params= new RequestParams();
		params.addBodyParameter("accessToken",pref.getToken());
		params.addBodyParameter("trainingBusinessId",trainingBusinessId+"");
		http.send(HttpRequest.HttpMethod.POST,ApiUrl.getAgencyDetail,params,callback);
		
	}
	
	/**
	 * Fills every section from one detail result, clearing adapters and the teacher list first so
	 * a second load does not stack on the first.
	 */
	public void setAgencyData(AgencyDetailResult response){
		
		RoundImgLoader.display(response.training.trainingBusinessThumb,head_icon,ImageScaleType.EXACTLY);
		
		imgAdapter1.clearData();
		classAdapter.clearData();
		evaluateAdapter.clearData();
		teacherlist.clear();
		
		title.setText(response.training.trainingName);
		
		number.setText("报名:"+response.training.registCount+"人");
		// favRat is a fraction turned into a percentage with one decimal, so 0.956 shows as
		// "95.6%".
		String hpl=String.format("%.1f", response.training.favRat*100);
		grade_rate.setText("好评率:"+hpl+"%");
		grade.setText("评分:"+response.training.score);
		
		agency_phone=response.training.trainingPhoneNo;
		
		// Fails with an exception if the tags array is null, which the caller's catch turns into
		// the failure toast.
		int tagnum=response.training.tags.length;
		TextView [] labels={
				(TextView)findViewById(R.id.label1),
				(TextView)findViewById(R.id.label2),
				(TextView)findViewById(R.id.label3),
				(TextView)findViewById(R.id.label4),
			};
		
		// Hides all four labels first so that with fewer tags the rest stay hidden, not showing
		// older text.
		for(int k=0;k<4;k++){
			labels[k].setVisibility(View.INVISIBLE);
		}
		
		// Shows at most as many tags as there are labels; with 2 tags only the first two labels
		// appear.
		for(int i=0;i<Math.min(tagnum, labels.length);i++){
			labels[i].setVisibility(View.VISIBLE);
			
			labels[i].setText(response.training.tags[i]);
		}
		// The fourth label is always removed after the loop, so at most three tags show; with 5
		// tags labels 1 to 3 show tags 1 to 3.
		labels[3].setVisibility(View.GONE);
		
		teacherlist.addAll(response.introduction.teachers);
		// The initial view shows two teachers, matching the collapsed state of maxTeacher.
		setTeachers(2);
		classAdapter.setData(response.causes);
		
		intro_text.setText(response.introduction.trainingDescription);
		
		// An empty photo list hides its strip instead of leaving an empty row.
		if(response.introduction.liveTraining.size()==0){
			hlist1.setVisibility(View.GONE);
		}else{
			hlist1.setVisibility(View.VISIBLE);
			imgAdapter1.setData(response.introduction.liveTraining);
		}
		
		if(response.introduction.studentsWorks.size()==0){
			hlist2.setVisibility(View.GONE);
		}else{
			hlist2.setVisibility(View.VISIBLE);
			imgAdapter2.setData(response.introduction.studentsWorks);
		}
		
		// The detail already carries the first comments, so the comment tab shows data without a
		// separate fetch.
		evaluateAdapter.setData(response.commentList.comments);
	}
	
	
	/**
	 * Rebuilds the teacher rows from teacherlist, showing the first num entries; num above the
	 * list size is clamped, so num 10 with 3 teachers shows 3.
	 */
	public void setTeachers(int num){
		
		teacher_layout.removeAllViews();
		
		// An empty list leaves the layout empty after the removal above.
		if(teacherlist.size()==0){
			return ;
		}
		
		if(teacherlist.size()<num){
			num=teacherlist.size();
		}
		
		for(int i=0;i<num;i++){
			final Teachers teacher=teacherlist.get(i);
			final View view=LayoutInflater.from(context).inflate(R.layout.item_teacher, null);
			name=(TextView)view.findViewById(R.id.name);
			intro=(TextView)view.findViewById(R.id.intro);
			name.setText(teacher.teacherName);
			intro.setText( teacher.teacherDescription);
			head =(ImageView)view.findViewById(R.id.icon);
			RoundImgLoader.display(teacher.teacherThumb, head,ImageScaleType.EXACTLY);
			// Tapping a row opens a dialog with that teacher's name and full description.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setTitle(teacher.teacherName);
					builder.setMessage(teacher.teacherDescription);
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			teacher_layout.addView(view);
		}
		
	}
	
	
	/**
	 * 发表评论
	 */
	public void sendGrade(int score,String comment){
		HttpUtils http=new HttpUtils();
		
		ApiRequestCallBack callback=new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data=JSON.parseObject(result, BaseBean.class);
						if(data.status==4000){
							onRefresh();
						}else {
							Toast.makeText(context, "发表失败", Toast.LENGTH_SHORT).show();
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
		
		Preferences pref=new Preferences(context);
		RequestParams params= new RequestParams();
		params.addBodyParameter("accessToken",pref.getToken());
		// Reads the id from `response`, so it relies on the detail having loaded.
		params.addBodyParameter("trainingBusinessId",response.training.trainingBusinessId+"");
		params.addBodyParameter("commentScore",score+"");
		params.addBodyParameter("comment",comment);
		
		http.send(HttpRequest.HttpMethod.POST,ApiUrl.publishComments,params,callback);
		
	}
	
	
	/**
	 * 获取评论
	 */
	public void getComments(){
		HttpUtils http=new HttpUtils();
		
		ApiRequestCallBack callback=new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data=JSON.parseObject(result, PageResponse.class);
						if(data.status==2000){
							comments_list =JSON.parseArray(data.response.toString(),Comments.class);
							evaluateAdapter.setData(comments_list);
							
							// Turns off load-more once the current page reaches the reported
							// total, e.g. page 3 of 3.
							if(startIndex>=data.totalPages){
								evaluate_listview.setPullLoadEnable(false);
							}
							
						}else if(data.status==2002){
							Toast.makeText(context, "暂无评论", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, "获取评论失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Log.d("test", "发送失败");
				}
				// Runs after every response, success or not, so both list indicators stop
				// spinning.
				evaluate_listview.stopLoadMore();
				evaluate_listview.stopRefresh();
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}

		};
		
		Preferences pref=new Preferences(context);
		RequestParams params= new RequestParams();
		params.addBodyParameter("accessToken",pref.getToken());
		params.addBodyParameter("trainingBusinessId",response.training.trainingBusinessId+"");
		params.addBodyParameter("pageNo",startIndex+"");
		// Page size is fixed at 10 and must match how the server counts totalPages.
		params.addBodyParameter("size","10");
		
		http.send(HttpRequest.HttpMethod.POST,ApiUrl.getComment,params,callback);
	}

	
	/**
	 * Sends a like operation for one comment; without login it opens the login screen and sends
	 * nothing.
	 */
	public void zan(int conentid,final String oper,String contentType){

		if(MyApplication.getInstance().checkLogin()){
			
			HttpUtils http=new HttpUtils();
			
			ApiRequestCallBack callback=new ApiRequestCallBack(this,false) {

				@Override
				public void loaded(boolean success, String result) {
					if (success) {
						try {
							BaseBean data=JSON.parseObject(result, BaseBean.class);
							// Status 4000 is success; any other status shows a failure toast.
							if(data.status==4000){
								if(oper.equals("praise")){
									
								}else{
									
								}
							}else {
								Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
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
			
			Preferences pref=new Preferences(context);
			RequestParams params= new RequestParams();
			params.addBodyParameter("accessToken",pref.getToken());
			params.addBodyParameter("contentId",conentid+"");
			params.addBodyParameter("contentType",contentType);
			// oper is passed through from the adapter as the operation type and also decides the
			// branch in the callback.
			params.addBodyParameter("operType",oper);
			
			http.send(HttpRequest.HttpMethod.POST,ApiUrl.oper,params,callback);
		}else{
			Intent i=new Intent(context,LoginActivity.class);
			context.startActivity(i);
		}
		
	}

	/**
	 * Returns to page 1, clears old comments and re-enables both gestures, since getComments may
	 * have turned load-more off.
	 */
	@Override
	public void onRefresh() {
		if(MyApplication.getInstance().checkLogin()){
			startIndex=1;
			comments_list.clear();
			evaluateAdapter.clearData();
			evaluate_listview.setPullLoadEnable(true);
			evaluate_listview.setPullRefreshEnable(true);
			getComments();
		}else{
			Intent i=new Intent(context,LoginActivity.class);
			context.startActivity(i);
		}
	}

	/**
	 * Advances the page before fetching; getComments disables load-more once the last page is
	 * reached.
	 */
	@Override
	public void onLoadMore() {
		if(MyApplication.getInstance().checkLogin()){
			startIndex+=1;
			getComments();
		}else{
			Intent i=new Intent(context,LoginActivity.class);
			context.startActivity(i);
		}
	}
	
	
}
