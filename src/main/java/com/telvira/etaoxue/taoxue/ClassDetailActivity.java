/*
 * Shows one course's detail screen and handles what a user can do there. onCreate reads causeId
 * from the Intent and calls getClassDetail. Its callback stores the parsed result in response,
 * fills the views through setClassData, and then calls onRefresh, which starts paging comments
 * through getComments. Clicks use response and agency_phone from that first load: calling, buying,
 * rating and liking go through a login check first, while the favorite toggle writes to the local
 * MyFavDB. Shared state is response, teacherlist, startIndex and isCollect, and comment paging
 * relies on response already being set.
 */
package com.telvira.etaoxue.taoxue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.ClassDetailResult;
import com.telvira.etaoxue.bean.Comments;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.bean.Teachers;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.db.FavDbObj;
import com.telvira.etaoxue.db.MyFavDB;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MDMUtils;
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
 * Also listens to the comment list's pull-to-refresh and load-more gestures through
 * IXListViewListener.
 */
public class ClassDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView grade, class_time, money, class_name, number, grade_rate,
			startTime, endTime, intro_text, name, intro;
	private ImageView arrow2, arrow, head_icon, head;
	/**
	 * Current line limit of the description text. The description click swaps it between 4 and 10.
	 */
	private int maxlines = 4;
	/**
	 * Works as a flag for the teacher list: 4 means collapsed and 10 means expanded. It is never
	 * used as a count.
	 */
	private int maxTeacher = 4;
	private LinearLayout teacher_layout;
	/**
	 * imgAdapter1 feeds hlist1 with liveTraining images, and imgAdapter2 feeds hlist2 with
	 * studentsWorks images.
	 */
	private ImgAdapter imgAdapter1, imgAdapter2;
	private HorizontalListView hlist1, hlist2;
	private RadioButton rb2, rb3;
	private View layout1, layout2, layout3;
	private View call, btn_map, teacher_title, description_layout, btn_buy,btn_evaluate;
	private XListView evaluate_listview;
	private EvaluateAdapter evaluateAdapter;
	private List<Comments> comments_list = new ArrayList<Comments>();
	/**
	 * 1-based page number for getComments. onRefresh resets it to 1 and onLoadMore increments it.
	 */
	private int startIndex = 1;
	private List<Teachers> teacherlist = new ArrayList<Teachers>();
	private String agency_phone;
	/**
	 * Stays null until getClassDetail succeeds. The icon, map and add-favorite clicks test for
	 * null so that they do nothing before then.
	 */
	private ClassDetailResult response;
	/**
	 * Both come from Intent extras and default to -1 when the extra is absent.
	 */
	private int causeId, feekbackId;
	private MyFavDB favdb;
	/**
	 * Mirrors whether causeId is stored in MyFavDB, and sets which icon btn_right2 shows.
	 */
	private boolean isCollect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);

		title.setText("课程详情");
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		layout1 = (View) findViewById(R.id.layout1);
		layout2 = (View) findViewById(R.id.layout2);
		layout3 = (View) findViewById(R.id.layout3);
		call = (View) findViewById(R.id.call);

		class_name = (TextView) findViewById(R.id.class_name);
		head_icon = (ImageView) findViewById(R.id.icon);
		number = (TextView) findViewById(R.id.number);
		grade_rate = (TextView) findViewById(R.id.grade_rate);
		grade = (TextView) findViewById(R.id.grade);
		money = (TextView) findViewById(R.id.money);
		startTime = (TextView) findViewById(R.id.start_time);
		endTime = (TextView) findViewById(R.id.end_time);
		class_time = (TextView) findViewById(R.id.class_time);
		intro_text = (TextView) findViewById(R.id.intro_text);
		intro_text.setMaxLines(maxlines);
		arrow = (ImageView) findViewById(R.id.arrow);
		description_layout = (View) findViewById(R.id.description_layout);
		description_layout.setOnClickListener(this);

		teacher_title = (View) findViewById(R.id.teacher_title);
		teacher_title.setOnClickListener(this);
		arrow2 = (ImageView) findViewById(R.id.arrow2);
		teacher_layout = (LinearLayout) findViewById(R.id.teacher_layout);

		btn_map = (View) findViewById(R.id.btn_map);
		btn_buy = (View) findViewById(R.id.btn_buy);
		btn_evaluate = (View) findViewById(R.id.btn_evaluate);
		evaluate_listview = (XListView) findViewById(R.id.listview_evaluate);
		evaluateAdapter = new EvaluateAdapter(context);
		evaluate_listview.setAdapter(evaluateAdapter);
		evaluate_listview.setXListViewListener(this);

		hlist1 = (HorizontalListView) findViewById(R.id.hlist1);
		imgAdapter1 = new ImgAdapter(context);
		hlist1.setAdapter(imgAdapter1);
		hlist2 = (HorizontalListView) findViewById(R.id.hlist2);
		imgAdapter2 = new ImgAdapter(context);
		hlist2.setAdapter(imgAdapter2);

		btn_evaluate.setOnClickListener(this);
		call.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		
		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					rb2.setTextColor(getResources().getColor(
							R.color.font_color_blue));
					layout2.setVisibility(View.VISIBLE);
				} else {
					rb2.setTextColor(getResources().getColor(
							R.color.font_color_black));
					layout2.setVisibility(View.GONE);
				}
			}
		});
		rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					rb3.setTextColor(getResources().getColor(
							R.color.font_color_blue));
					layout3.setVisibility(View.VISIBLE);
				} else {
					rb3.setTextColor(getResources().getColor(
							R.color.font_color_black));
					layout3.setVisibility(View.GONE);
				}
			}
		});
		// Checking rb2 after its listener is attached runs that listener at once, so layout2
		// starts visible with blue text.
		rb2.setChecked(true);
		Intent i = getIntent();
		favdb=new MyFavDB(context);
		
		btn_right2.setOnClickListener(this);
		btn_right2.setVisibility(View.VISIBLE);
		btn_right2.setImageResource(R.drawable.uncollect);
		// Without a causeId nothing can be loaded, so the branch below shows a failure toast and
		// closes the screen.
		causeId = i.getIntExtra("causeId", -1);
		feekbackId = i.getIntExtra("feekbackId", -1);
		
		// Only contentId, oper and contentType are passed on to zan; the userid the adapter
		// supplies is dropped.
		evaluateAdapter.setCallBack(new AgencyDetailActivity.GradeOnclickListener() {
			
			@Override
			public void grade(int userid, int conentid, String oper,
					String contentType) {
					zan(conentid, oper, contentType);
			}
		});
		if (causeId != -1) {
			// The favorite icon is set from the database before the network load, so it is correct
			// even if the detail request fails.
			isCollect=favdb.isExist(causeId, 1);
			if(isCollect){
				btn_right2.setImageResource(R.drawable.collect);
			}else{
				btn_right2.setImageResource(R.drawable.uncollect);
			}
			getClassDetail();
		} else {
			Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon://点击头像
			// 详情加载前点头像、地图和收藏都不响应
			if (response == null) break;
			Intent home=new Intent(this,AgencyDetailActivity.class);
			home.putExtra("trainingBusinessId", response.training.trainingBusinessId);
			startActivity(home);
			break;
		case R.id.btn_map://点击显示地图
			if (response == null) break;
			Intent imap=new Intent(this,MapActivity.class);
			imap.putExtra("node", response.training.trainingLocation);
			startActivity(imap);
			break;
		case R.id.description_layout: // 点击展开教学简介
			// Holds the other of the two limits: 4 becomes 10 and 10 becomes 4. The arrow rotates
			// 180 degrees while expanded.
			int line = maxlines == 4 ? 10 : 4;
			if (maxlines == 4) {
				intro_text.setMaxLines(line);
				maxlines=10;
				arrow.setRotation(180);
			} else {
				intro_text.setMaxLines(line);
				maxlines=4;
				arrow.setRotation(0);
			}
			break;

		case R.id.call://拨打电话
			// Users who are not logged in are sent to LoginActivity instead, and the dial dialog
			// is not shown.
			if (MyApplication.getInstance().checkLogin()) {
				showCallDialog();
				
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			break;

		case R.id.teacher_title: // 点击展开老师简介
			// The teacher list toggles between two states. maxTeacher starts at 4, so the first
			// tap shows every teacher.
			if (maxTeacher ==4) {
				// Passing the list size shows every teacher. Collapsing passes 2, which
				// setTeachers clamps if fewer teachers exist.
				setTeachers(teacherlist.size());
				maxTeacher=10;
				arrow2.setRotation(180);
			} else {
				setTeachers(2);
				maxTeacher=4;
				arrow2.setRotation(0);
			}
			break;

		case R.id.btn_evaluate: // 点击评价
			if (MyApplication.getInstance().checkLogin()) {
				showGradeDialog();
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			break;

		case R.id.btn_buy: // 点击购买
			if (MyApplication.getInstance().checkLogin()) {
			// The start date shown is only the date part taken from response.cause.startTime. When
			// checkTime rejects it, a toast says same-day or past courses cannot be bought.
			if(MDMUtils.checkTime(startTime.getText().toString(), false)){
				Intent ibuy = new Intent(this, BuyActivity.class);
				Bundle b = new Bundle();
				// BuyActivity gets the whole detail result as a Serializable extra under the key
				// "classDetail".
				b.putSerializable("classDetail", response);
				ibuy.putExtras(b);
				startActivity(ibuy);
			}else{
				Toast.makeText(context, "不能购买当天或者过往时间课程哦", Toast.LENGTH_SHORT).show();
			}
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			break;

		case R.id.btn_right2:
			// Removing the favorite uses the causeId from the Intent. Adding it uses
			// response.cause.causeId together with the training fields, so adding needs a loaded
			// response.
			if(isCollect){
				favdb.deleteFav(causeId,1);
				btn_right2.setImageResource(R.drawable.uncollect);
			}else{
				// This break leaves the switch before the flip below, so isCollect stays unchanged
				// when nothing was inserted.
				if (response == null) break;
				FavDbObj obj=new FavDbObj();
				obj.causeId=response.cause.causeId;
				obj.causeName =response. cause.causeName ;
				obj.trainingBusinessName =response. training.trainingName; 
				obj.trainingBusinessThumb =response. training.trainingBusinessThumb; 
				obj.trainingBusinessType =response.training.trainingOrgType;
				obj.time=System.currentTimeMillis()+"";
				favdb.insertFav(obj);
				btn_right2.setImageResource(R.drawable.collect);
				}
			// Runs only after a delete or an insert has happened, which keeps the flag in step
			// with the database.
			isCollect=!isCollect;
			break;
		}
	}

	public void showGradeDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_grade,
				null);
		builder.setContentView(view);
		final RatingBar rb = (RatingBar) view.findViewById(R.id.ratingBar);
		final EditText text = (EditText) view.findViewById(R.id.comment);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The RatingBar value is truncated to an int before sending, so a rating
						// of 3.5 is sent as 3.
						float score = rb.getRating();
						String comment = text.getText().toString();
						// An empty comment leaves the dialog open and shows a toast, so the user
						// can type one and confirm again.
						if (TextUtils.isEmpty(comment)) {
							Toast.makeText(context, "未填写评论", Toast.LENGTH_SHORT).show();
						} else {
							dialog.dismiss();
							sendGrade((int) score, comment);
						}
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void showCallDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// agency_phone is only set by setClassData, so before the detail loads the dialog shows no
		// usable number.
		builder.setMessage("拨打电话" + agency_phone);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirm dials only when a phone number has been loaded. Otherwise it
						// just closes the dialog.
						if (agency_phone != null) {
							Intent intent = new Intent(
									Intent.ACTION_CALL);
							// Uses ACTION_CALL, which places the call directly instead of opening
							// the dialer with the number filled in.
							String scheme = "tel://" + agency_phone;
							intent.setData(Uri
									.parse(scheme));
							startActivity(intent);
						}
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void getClassDetail() {
		HttpUtils http = new HttpUtils();
		final ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}

			@Override
			public void loaded(boolean success, String result) {
				// A failed transport does nothing in this method; only a successful response body
				// is parsed.
				if (success) {
					try {
						BaseBean data = (BaseBean) JSON.parseObject(result,
								BaseBean.class);
						// Status 2000 marks success for this endpoint. Any other status, or a
						// parse exception, shows the same failure toast.
						if (data.status == 2000) {

							// The payload is nested: data.response is turned back into a JSON
							// string and parsed again as ClassDetailResult.
							response = (ClassDetailResult) JSON.parseObject(
									data.response.toString(),
									ClassDetailResult.class);
							setClassData(response);
							// Comment loading starts only here, because getComments needs
							// response.training.trainingBusinessId.
							onRefresh();
						} else {
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("causeId",
				causeId + "");
		// feekbackId is added whenever it is not 0, and that includes the -1 default used when the
		// extra is missing.
		if (feekbackId != 0){
			params.addBodyParameter("feekbackId",
					feekbackId + "");
			}
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getclassDetail, params, callback);
	}

	public void setClassData(ClassDetailResult response) {
		RoundImgLoader.display(response.cause.causeThumb, head_icon,
				ImageScaleType.EXACTLY);
		// Clears the first image strip and the comment adapter before new data is set. imgAdapter2
		// is not cleared here.
		imgAdapter1.clearData();
		evaluateAdapter.clearData();
		class_name.setText(response.cause.causeName);
		number.setText(response.training.registCount + "人");
		// favRat is read as a fraction and shown as a percentage with one decimal: 0.8567 becomes
		// "85.7" and then "85.7%".
		String hpl = String.format("%.1f", response.training.favRat * 100);
		grade_rate.setText(hpl + "%");
		grade.setText(response.training.score + "");
		class_time.setText(response.cause.classHours + "课时");
		// The price is truncated by the int cast, so 199.9 is shown as "199元 / ".
		money.setText((int) response.cause.causePrice + "元 / ");
		agency_phone = response.training.trainingPhoneNo;
		// Keeps only the text before the first space, which drops any time-of-day part from the
		// start and end values.
		startTime.setText(response.cause.startTime.split(" ")[0]);
		endTime.setText(response.cause.endTime.split(" ")[0]);
		// tags must not be null; an empty array leaves label1 unchanged.
		int tagnum = response.cause.tags.length;
		
		TextView[] labels = new TextView[]{(TextView)findViewById(R.id.label1)
				,(TextView)findViewById(R.id.label2),(TextView)findViewById(R.id.label3)};
		// All tags go into label1, joined with " / ". One tag is shown alone, two are joined,
		// three or more show exactly the first three, and none leaves the label empty.
		if (tagnum == 1) {
			labels[0].setText(response.cause.tags[0]);
		} else if (tagnum == 2) {
			labels[0].setText(response.cause.tags[0] + " / " + response.cause.tags[1]);
		} else if (tagnum > 2) {
			labels[0].setText(response.cause.tags[0] + " / " + response.cause.tags[1] + " / " + response.cause.tags[2]);
		}
		// An empty liveTraining or studentsWorks list hides its horizontal strip; otherwise the
		// strip is shown and filled.
		int livenum = response.introduction.liveTraining.size();
		int workNum = response.introduction.studentsWorks.size();
		intro_text.setText(response.introduction.trainingDescription);
		// Appends to teacherlist without clearing it, and setTeachers then reads from that shared
		// list.
		teacherlist.addAll(response.introduction.teachers);
		// Starts collapsed with at most two teachers, which matches maxTeacher holding 4.
		setTeachers(2);
		if (livenum == 0) {
			hlist1.setVisibility(View.GONE);
		} else {
			hlist1.setVisibility(View.VISIBLE);
			imgAdapter1.setData(response.introduction.liveTraining);
		}
		if (workNum == 0) {
			hlist2.setVisibility(View.GONE);
		} else {
			hlist2.setVisibility(View.VISIBLE);
			imgAdapter2.setData(response.introduction.studentsWorks);
		}
		// Shows the comments that come with the detail. onRefresh, called right after this, clears
		// them and fetches page 1 separately.
		evaluateAdapter.setData(response.commentList.comments);
	}

	public void setTeachers(int num) {
		// Rebuilds the teacher rows from scratch each time, so toggling never adds duplicate rows.
		teacher_layout.removeAllViews();
		if (teacherlist.size() != 0) {
			// Clamps the requested count to the list size. For example, num 2 with one teacher
			// draws a single row.
			if (teacherlist.size() < num) {
				num = teacherlist.size();
			}
			for (int i = 0; i < num; i++) {
				final Teachers teacher = teacherlist.get(i);
				View view = LayoutInflater.from(context).inflate(
						R.layout.item_teacher, null);
				// The name, intro and head fields are reassigned for each row, so after the loop
				// they point to the last row's views.
				name = (TextView) view.findViewById(R.id.name);
				intro = (TextView) view.findViewById(R.id.intro);
				head = (ImageView) view.findViewById(R.id.icon);
				name.setText(teacher.teacherName);
				intro.setText(teacher.teacherDescription);
				// Each row's listener captures its own final teacher and opens a dialog with the
				// full name and description.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CustomDialog.Builder builder = new CustomDialog.Builder(context);
						builder.setTitle(teacher.teacherName);
						builder.setMessage(teacher.teacherDescription);
						builder.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});
				RoundImgLoader.display(teacher.teacherThumb, head,
						ImageScaleType.EXACTLY);
				teacher_layout.addView(view);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (MyApplication.getInstance().checkLogin()) {
			// Resets paging to page 1 and turns load-more back on, because getComments may have
			// turned it off on the last page.
			startIndex = 1;
			comments_list.clear();
			evaluateAdapter.clearData();
			evaluate_listview.setPullLoadEnable(true);
			evaluate_listview.setPullRefreshEnable(true);
			getComments();
		} else {
			Intent i = new Intent(context, LoginActivity.class);
			context.startActivity(i);
		}
	}

	@Override
	public void onLoadMore() {
		if (MyApplication.getInstance().checkLogin()) {
			// Asks for the next page. getComments turns load-more off once this index reaches
			// totalPages.
			startIndex++;
			getComments();
		} else {
			Intent i = new Intent(context, LoginActivity.class);
			context.startActivity(i);
		}
	}

	public void getComments() {
		HttpUtils http = new HttpUtils();
		final ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = (PageResponse) JSON
								.parseObject(result, PageResponse.class);
						if (data.status == 2000) {
							// Replaces comments_list with just the page received, and hands that
							// page to the adapter.
							comments_list = JSON.parseArray(
									data.response.toString(), Comments.class);
							evaluateAdapter.setData(comments_list);
							// With totalPages 3, loading page 3 turns load-more off, so no page 4
							// is ever requested.
							if (startIndex >= data.totalPages) {
								evaluate_listview.setPullLoadEnable(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Both spinners are stopped whatever the outcome, so a failed or rejected request
				// still ends the list's loading state.
				evaluate_listview.stopLoadMore();
				evaluate_listview.stopRefresh();
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// Dereferences response, so this must not run before getClassDetail has stored a result.
		params.addBodyParameter("trainingBusinessId",
				response.training.trainingBusinessId + "");
		params.addBodyParameter("pageNo",
				startIndex + "");
		params.addBodyParameter("size", "10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getComment, params, callback);
	}
	/**
	 * Sends a like-style operation on one comment. The adapter callback supplies oper and
	 * contentType, and a logged-out user is sent to LoginActivity.
	 */
	public void zan(final int contentid,final String oper,final String contentType) {
		if (MyApplication.getInstance().checkLogin()) {
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(this, false) {

				@Override
				public void loading(long total, long current, boolean isUploading) {
				}

				@Override
				public void loaded(boolean success, String result) {
					if (success) {
						try {
							PageResponse data = (PageResponse) JSON
									.parseObject(result, PageResponse.class);
							// Status 4000 is taken as success here, unlike the 2000 the detail and
							// comment reads check for.
							if (data.status == 4000) {
								if(oper.equals("praise")){
								}else{
								}
							} else {
								Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			Preferences pref = new Preferences(context);
			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", pref.getToken());
			params.addBodyParameter("contentId",
					contentid + "");
			params.addBodyParameter("contentType", contentType);
			params.addBodyParameter("operType", oper);
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.oper, params, callback);
		} else {
			Intent i = new Intent(context, LoginActivity.class);
			context.startActivity(i);
		}
	}

	/**
	 * Posts a new rating and comment for the course's training business. A 4000 status reloads the
	 * comments from page 1 through onRefresh.
	 */
	public void sendGrade(int score, String comment) {
		HttpUtils http = new HttpUtils();
		final ApiRequestCallBack callback = new ApiRequestCallBack(this)
		{

			@Override
			public void loading(long total, long current,
					boolean isUploading) {

			}

			@Override
			public void loaded(boolean success, String result) {
				if (success)
				{
					try {
						BaseBean data = (BaseBean) JSON.parseObject(result,
								BaseBean.class);
						if (data.status == 4000) {
							onRefresh();
						}
						else
						{
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params=new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// Reads response, which is set once the detail has loaded.
		params.addBodyParameter("trainingBusinessId",response.training.trainingBusinessId + "");
		params.addBodyParameter("commentScore", score + "");
		params.addBodyParameter("comment", comment);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.publishComments, params, callback);
	}
}
