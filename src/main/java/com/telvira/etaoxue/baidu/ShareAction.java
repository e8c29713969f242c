/*
 * Builds one fixed social-share payload through the Frontia SDK and shows the share panel over an
 * Activity. The constructor fetches the social-share component, binds it to the Activity, fills
 * one content object with a title, text embedding the invite code, a link and an image, and
 * registers client ids per media type. share() then shows that prepared content. The constructor
 * must run before share(), and the content is built only once, so a different invite code needs a
 * new instance.
 */
package com.telvira.etaoxue.baidu;

import android.app.Activity;
import android.net.Uri;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;

public class ShareAction {
	
	private Activity context;
	
    private FrontiaSocialShare mSocialShare;
    
    private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();


	public ShareAction(Activity context,String inviteCode) {
		super();
		this.context = context;
		
	     // 获取社会化分享组件
        mSocialShare = Frontia.getSocialShare();
        // The component is bound to the same Activity whose window root view share() later passes
        // to show().
        mSocialShare.setContext(context);

        mImageContent.setTitle("易享求学，淘我自在！满足个性学习需求，尊享极致求学体验！");
        // The invite code is inserted as is, so a null inviteCode shows up as the text "null".
        mImageContent.setContent("使用我的示例学堂邀请码【"+inviteCode+"】获得高达￥30的学费优惠券。新用户下载示例学堂即可兑换");
        mImageContent.setLinkUrl("http://m.share-app.example/m/");

        mImageContent.setImageUri(Uri.parse("http://www.share-app.example/ueditor/php/upload/image/20150430/1430372417135012.jpg"));
        // Client ids are keyed by each media type's toString(). QZONE and QQFRIEND get the same
        // id, and only QQFRIEND also gets a client name.
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WECHAT_APP_ID");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "示例学堂APP");
	}


	public void share(){
        // The listener only prints the outcome to standard output, and the errCode and errMsg
        // passed to onFailure are not used, so callers of share() learn nothing of the result.
        FrontiaSocialShareListener listener = new FrontiaSocialShareListener() {

            @Override
            public void onSuccess() {
                System.out.println( "分享成功");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                System.out.println( "分享失败");
            }

            @Override
            public void onCancel() {
                System.out.println( "分享取消");
            }
        };
        
       // The panel is anchored on the root view of the Activity's window.
       mSocialShare.show(context.getWindow().getDecorView(), mImageContent, FrontiaSocialShare.FrontiaTheme.LIGHT,
                listener);
        
	}
}
