/*
 * Shows a swipeable, zoomable full-screen gallery of the image paths or URLs passed in the IMGS
 * extra, opening at page INDEX. The pager's listener keeps mPosition in step with the visible
 * page, which both the page label and the download button read. Tapping a photo fades the header
 * and bottom bar in or out. Downloading saves the current image to external storage through
 * xUtils, whose callbacks post messages to a main-thread Handler that drives the progress bar and
 * reports the saved path or a failure.
 */
package utils.view.customerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.utils.HttpTools;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TouchImageActivity extends Activity implements View.OnClickListener {

    /**
     * IMGS must hold a string ArrayList, since onCreate calls size() on it directly; INDEX is the
     * zero-based starting page, default 0.
     */
    public final static String IMGS = "imgs";
    public final static String INDEX = "index";
    private final static String TARGET_ID = "TouchImageActivity";
    private ViewPager mViewPager;
    private ViewGroup mHeader;
    /**
     * Zero-based index of the visible page, starting from INDEX.
     */
    private int mPosition;
    /**
     * True between onStop and onStart; dispatchTouchEvent swallows all touches while it is set.
     */
    private boolean mPaused;
    private ImagePagerAdapter mPagerAdapter;
    private Button btn_download;

    /**
     * DOWNLOAD messages carry the saved file path as obj, or null on failure.
     */
    protected static final int DOWNLOAD = 0;

    private TextView mPageShow;// 页数
    private TextView mPicName;// 图片名称

    private ImageView back;

    /**
     * Set on a download click and cleared only by the DOWNLOAD message, so one download runs at a
     * time.
     */
    private boolean downloading = false;

    /**
     * page_index format taking the one-based page number and the total count.
     */
    private String formatPage;

    private BitmapUtils bitmapUtils;

    private List<String> resList = null;
    private int size = 0;


    // 进度条
    private ProgressBar progressView;
    /**
     * obj carries the percentage as an Integer from onLoading.
     */
    protected static final int UPDATE_PROGRESS = 12;//通知下载进度
    private LinearLayout btn_bottom;//页数和下载部分的父布局

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);
        bitmapUtils = HttpTools.getBitmapUtils();
        formatPage = getString(R.string.page_index);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mHeader = (ViewGroup) findViewById(R.id.ll_header);
        btn_download = (Button) findViewById(R.id.btn_download);
        back = (ImageView) findViewById(R.id.back);
        progressView = (ProgressBar) findViewById(R.id.progressbar);
        btn_bottom = (LinearLayout) findViewById(R.id.btn_bottom);
        btn_download.setOnClickListener(this);
        back.setOnClickListener(this);
        mPageShow = (TextView) findViewById(R.id.tv_page);
        mPicName = (TextView) findViewById(R.id.description);
        Intent intent = getIntent();
        resList =intent.getStringArrayListExtra(IMGS);
        size = resList.size();
        mPosition = intent.getIntExtra(INDEX, 0);
        mPagerAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        // The adapter must be attached before setCurrentItem, which jumps to the start page
        // without animation.
        mViewPager.setCurrentItem(mPosition, false);
        // Controls start hidden; the first photo tap shows them.
        hideControls();
        updateShowInfo();
    }

    private void updateShowInfo() {
        if (size >= 0) {
            // Example: mPosition 2 with size 5 passes 3 and 5 to the format.
            mPageShow.setText(String.format(formatPage, (mPosition + 1), size));
        }
    }

    private boolean mControlsShow = false;
    private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;

    private void showControls() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        // fillAfter holds the end alpha after the 500 ms fade.
        animation.setFillAfter(true);
        animation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
        mHeader.startAnimation(animation);
        btn_bottom.startAnimation(animation);
        // The tap listener reads this flag to choose between showing and hiding.
        mControlsShow = true;
        btn_bottom.setVisibility(View.VISIBLE);
        mHeader.setVisibility(View.VISIBLE);
    }

    private void hideControls() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setFillAfter(true);
        animation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
        mHeader.startAnimation(animation);
        btn_bottom.startAnimation(animation);
        btn_bottom.setVisibility(View.GONE);
        mControlsShow = false;
        mHeader.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mPaused = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 停止状态下吞掉触摸事件
        return mPaused ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed in onCreate; resList is not reassigned afterwards, so the pager never needs
            // notifying.
            return size;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A new page layout is inflated on every call; destroyItem removes it, and
            // isViewFromObject matches it because this same layout is the returned key.
            ViewGroup layout = (ViewGroup) View.inflate(TouchImageActivity.this,
                    R.layout.wrapped_image_item, null);

            PhotoView imageView = (PhotoView) layout.findViewById(R.id.img_view);
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (mControlsShow) {
                        hideControls();
                    } else {
                        showControls();
                    }
                }
            });
            String url = resList.get(position);
            // A path whose first four characters contain http, such as an http or https URL, loads
            // from the network; anything else, such as /sdcard/a.jpg, is decoded locally.
            if (url.substring(0, 4).contains("http")) { // 网络图片
                RoundImgLoader.display(url, imageView, ImageScaleType.EXACTLY);
            } else {
                // The call returns the Bitmap directly, so the local image is set before the page
                // is added.
                Bitmap bmp = MDMUtils.getimageByOption(url);
                imageView.setImageBitmap(bmp);
            }



            ((ViewPager) container).addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewGroup parent = (ViewGroup) container;
            // object is the layout returned by instantiateItem.
            parent.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ViewGroup) object);
        }
    }

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps the position used by the page label and the download button.
            mPosition = position;
            updateShowInfo();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper and runs these view updates on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    String text = null;
                    // 显示下载的图片路径
                    if (msg.obj == null) {
                        text = getString(R.string.download_failed);
                    } else {
                        // The download_path format receives the saved file path.
                        text = getString(R.string.download_path);
                        text = String.format(text, msg.obj.toString());
                    }
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    // 完成下载后隐藏下载进度条
                    progressView.setVisibility(View.GONE);
                    // Reset on success and failure alike, so the download button works again.
                    downloading = false;
                    break;
                case UPDATE_PROGRESS:
                    // Unboxes the Integer that onLoading stored.
                    int progress = (Integer) msg.obj;
                    progressView.setProgress(progress);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                // Clicks while a download runs are ignored.
                if (!downloading) {
                    downloading = true;
                    // Downloads the page currently shown.
                    String url = resList.get(mPosition);
                    downloadImage(url);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 下载图片
     *
     * @param url
     */
    private void downloadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // 下载进度条显示
            progressView.setVisibility(View.VISIBLE);
            String name = url.substring(url.lastIndexOf("/") + 1);
            final String filePath = Environment.getExternalStorageDirectory() + "/" + name;
            HttpUtils http = new HttpUtils();
            // xUtils invokes these callbacks; they only post messages, leaving all view changes to
            // the handler.
            http.download(url, filePath, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> t) {
                    Message msg = handler.obtainMessage();
                    msg.what = DOWNLOAD;
                    // The path travels as obj so the handler can show it; a failure leaves obj
                    // null.
                    msg.obj = filePath;
                    msg.sendToTarget();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // obj 为空表示下载失败
                    Message failMsg = handler.obtainMessage();
                    failMsg.what = DOWNLOAD;
                    failMsg.sendToTarget();
                }

                public void onLoading(long total, long current, boolean isUploading) {
                    // Multiplying before dividing keeps integer precision: 512 of 2048 gives 25; an
                    // unknown total (0 or less) shows no progress.
                    if (total <= 0) return;
                    long progress = 100 * current / total;
                    Message msg = handler.obtainMessage();
                    msg.what = UPDATE_PROGRESS;
                    msg.obj = (int) progress;
                    msg.sendToTarget();
                }
            });
        }
    }
}
