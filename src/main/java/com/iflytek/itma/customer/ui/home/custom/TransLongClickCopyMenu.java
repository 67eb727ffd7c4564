/*
 * Builds a long-press popup for one translation entry, offering copy, save to favorites, send a
 * correction and delete. The constructor captures the TranslateInfoBean in every click listener,
 * picks the menu background from its side field and shows the favorite item only when status is 1.
 * Copy, favorite and correction act directly and then dismiss the popup, while delete hands the
 * entry to the DeleteCallBack stored by setDeleteListener, which has to be set before that item is
 * tapped.
 */
package com.iflytek.itma.customer.ui.home.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.Tools;

/** 
* 类说明 翻译原文译文复制菜单
* 
*/
@SuppressLint("InflateParams")
public class TransLongClickCopyMenu extends PopupWindow {

	private BaseActivity mContext;
	
	private View longClickView;
	
	/**
	 * Receiver of the delete action; it stays null until setDeleteListener is called.
	 */
	private DeleteCallBack callBack;
	
	public TransLongClickCopyMenu(final BaseActivity context,final TranslateInfoBean longclickInfo) {
		super(context);
		mContext = context;
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with focusable and outside-touchable, the transparent background lets a tap
		// outside the popup dismiss it without drawing any fill of its own.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setTouchable(true);
		setAnimationStyle(R.style.popupAnimation);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		longClickView = inflater.inflate(R.layout.trans_copy_menu_layout, null);
		LinearLayout ll_copy_menu = (LinearLayout) longClickView.findViewById(R.id.ll_copy_menu);
		// A side of 1 selects the left-hand bubble background; every other value, including 0,
		// gets the default one.
		if(longclickInfo.side == 1){
			ll_copy_menu.setBackgroundResource(R.drawable.ic_trans_copymenu_left_bg);
		}else{
			ll_copy_menu.setBackgroundResource(R.drawable.ic_trans_copymenu_bg);
		}
		//复制
		longClickView.findViewById(R.id.tv_trans_copymenu_copy).setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Source and target are joined with one space, so src hello and dst 你好 are copied
				// as hello 你好.
				Tools.copy(longclickInfo.src + " " + longclickInfo.dst,mContext);
				mContext.showToast(context.getString(R.string.trans_copymenu_has_bean_copy));
				dismiss();
			}
		});
		//收藏
		TextView textView = (TextView) longClickView.findViewById(R.id.tv_trans_copymenu_collect);
		// The favorite item is shown only for status 1 and is set to GONE otherwise, so the
		// remaining items close up.
		if(longclickInfo.status == 1){
			textView.setVisibility(View.VISIBLE);
		}else{
			textView.setVisibility(View.GONE);
		}
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListViewItemBean favorite = new ListViewItemBean();
				favorite.setFromLang(longclickInfo.from);
				favorite.setToLang(longclickInfo.to);
				favorite.setSrcText(longclickInfo.src);
				favorite.setDstText(longclickInfo.dst);
				// The duplicate check runs first, so an entry that is already saved only shows the
				// repeat toast and save is not called again; otherwise the boolean from save picks
				// the success or failure toast.
				if(DBFavorite.getInstanse(mContext).hasBeanCollecting(favorite)){
					mContext.showToast(context.getString(R.string.trans_copymenu_collect_repeat));
				}else{
					if(DBFavorite.getInstanse(mContext).save(favorite)){
						mContext.showToast(context.getString(R.string.trans_copymenu_collect_success));
					}else{
						mContext.showToast(context.getString(R.string.trans_copymenu_collect_fail));
					}
				}
				dismiss();
			}
		});
		//纠错
		longClickView.findViewById(R.id.tv_trans_copymenu_correction).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no connection, no request is sent and the no-network dialog is shown
				// instead; either way the popup is dismissed.
				if(NetUtil.isConnected(mContext)){
					ApiRequestUtils.transCorrect(longclickInfo.from, longclickInfo.to, longclickInfo.src, longclickInfo.dst, new CallBack<NetResponse<Object>>() {
						@Override
						public void onSuccess(NetResponse<Object> response) {
							// Only the success case gives feedback, and the toast goes through the
							// application object rather than mContext.
							App.getApp().showToast(App.getApp().getString(R.string.trans_copymenu_correction_hint));
						}
					});
				}else{
					mContext.showNoNetWorkErrorDialog();
				}
				dismiss();
			}
		});
		//删除
		longClickView.findViewById(R.id.tv_trans_copymenu_delete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the captured entry to the registered callback; this item does not call
				// dismiss, so closing the popup is left to the callback.
				callBack.delete(longclickInfo);
			}
		});
		
		setContentView(longClickView);
	}
	
	public interface DeleteCallBack {
        void delete(TranslateInfoBean info);
    }
	
	public void setDeleteListener(DeleteCallBack callBack) {
        this.callBack = callBack;
    }
}
