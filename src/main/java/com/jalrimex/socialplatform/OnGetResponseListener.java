/*
 * Callbacks a caller implements to receive each SocialPlatform outcome: authorization, errors or
 * cancellation with their action code, posted comments, fetched comment lists, and posted or
 * fetched shares.
 */
package com.jalrimex.socialplatform;

import java.util.ArrayList;

public interface OnGetResponseListener {
	public void onAuthored(SocialPlatform plat);
	public void onError(SocialPlatform plat,int action,Throwable error);
	public void onCancled(SocialPlatform plat,int action);
	public void onPostComment(SocialPlatform plat);
	public void onGetCommentList(SocialPlatform plat,ArrayList<CommentsListBean> commentList);

	public void onPostShare(SocialPlatform plat,SocialPlatform.Status status);
	public void onGetShare(SocialPlatform plat,SharingBean bean);
}
