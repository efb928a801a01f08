/*
 * Builds list rows of JSON orders, with an optional auto-scrolling banner row at position 0 ahead
 * of one row per dataList entry. getView returns a freshly inflated banner for position 0 whenever
 * bannerList is non-empty; otherwise it reuses or builds a ViewHolder1 and calls bindViewData1.
 * bindViewData1 shifts the position past the banner, fills the row and has showBottom rebuild a
 * five-cell detail strip. The banner is wired by bindBannerData and addBannerData, and its page
 * clicks go through banner_forward.
 */
package com.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.db.service.HaveReadService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.UserDetailActiviy;
import com.sysarex.dgj_orders.ui.activity.WebviewActivity;
import com.ui.view.CircularImage;
import com.ui.view.ImgScrollPointView;
import com.utils.DatetimeUtil;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoDanAdapter extends MyBaseAdapter {

	private HaveReadService mHaveReadService;
	private int screenW;

	/**
	 * Auto-scroll interval passed to the banner pager's setInterval.
	 */
	private static final int Interval_Time = 3000;

	/**
	 * bannerList decides whether row 0 is a banner; view_pager and img_point_viewgroup are
	 * reassigned each time a banner row is inflated, so they point at the latest banner view.
	 */
	private JSONArray bannerList;
	private AutoScrollViewPager view_pager;
	private LinearLayout img_point_viewgroup;

	/**
	 * Created in bindBannerData before addBannerData runs; addBannerData and the page listener
	 * both use it.
	 */
	private ImgScrollPointView mImgScrollPointView;
	private ViewPagerCycleAdapter mViewPagerCycleAdapter;

	private boolean isVipOrder;

	/**
	 * screenW is read once here; the banner size and the bottom cell widths in showBottom derive
	 * from it.
	 */
	public TaoDanAdapter(final Context context) {
		super(context);

		mHaveReadService = new HaveReadService(mContext);

		screenW = ScreenUtil.getWidth(context);
	}

	/**
	 * Stored by reference; getCount, getView and bindViewData1 each recheck it, so changing it
	 * changes the row count and position mapping on the next redraw.
	 */
	public void setBannerData(final JSONArray list) {
		bannerList = list;
	}

	public void setVipOrder(final boolean isVip) {
		isVipOrder = isVip;
	}

	@Override
	public int getCount() {
		int count = 0;

		// A non-empty bannerList adds the banner row, using the same condition getView and
		// bindViewData1 use.
		if (bannerList != null && bannerList.length() > 0) {
			count++;
		}

		if (dataList != null) {
			count += dataList.size();
		}

		return count;
	}

	@Override
	public View getView(final int position, View contentView, final ViewGroup parent) {
		// The banner row is inflated anew on every call and gets no tag, so it is never reused.
		if (0 == position && bannerList != null && bannerList.length() > 0) {
			View banner_view = mInflater.inflate(R.layout.common_autoviewpager, null);
			bindBannerData(banner_view);
			return banner_view;
		}

		ViewHolder1 holder = null;
		// The instanceof check keeps an untagged banner view handed back as contentView from being
		// reused as an order row.
		if (contentView == null || !(contentView.getTag() instanceof ViewHolder1)) {
			holder = new ViewHolder1();
			contentView = mInflater.inflate(R.layout.tao_dan_item, null);
			holder.time_text = (TextView) contentView.findViewById(R.id.time_text);
			holder.name_text = (TextView) contentView.findViewById(R.id.name_text);
			holder.head_img = (CircularImage) contentView.findViewById(R.id.head_img);
			holder.head_text = (TextView) contentView.findViewById(R.id.head_text);
			holder.salary_text = (TextView) contentView.findViewById(R.id.salary_text);
			holder.company_text = (TextView) contentView.findViewById(R.id.company_text);
			holder.length_text = (TextView) contentView.findViewById(R.id.length_text);
			holder.you_zhi_dan_text = (TextView) contentView.findViewById(R.id.you_zhi_dan_text);
			holder.horizon_group = (LinearLayout) contentView.findViewById(R.id.horizon_group);

			holder.read_img = (ImageView) contentView.findViewById(R.id.read_img);
			holder.high_quality_single_img = (ImageView) contentView.findViewById(R.id.high_quality_single_img);

			holder.left_ll = contentView.findViewById(R.id.left_ll);

			holder.certaficate_text = (TextView) contentView.findViewById(R.id.certaficate_text);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder1) contentView.getTag();
		}

		bindViewData1(holder, position);

		return contentView;
	}

	private void bindViewData1(final ViewHolder1 holder, int position) {
		// Row 0 belongs to the banner when one is shown, so list row 1 maps to dataList index 0.
		if (bannerList != null && bannerList.length() > 0) {
			position--;
		}

		// Positions past the list end return early and leave the recycled views as they were.
		if (position >= dataList.size()) {
			return;
		}

		JSONObject object = dataList.get(position);
		int id = object.optInt("id");
		int userId = object.optInt("userId");
		String userName = object.optString("userName");
		String userMobile = object.optString("userMobile");
		String userAvatar = object.optString("userAvatar");
		final String voiceLength = object.optString("voiceLength");
		int useType = object.optInt("useType");
		int type = object.optInt("type");
		String amount = object.optString("amount");
		String income = object.optString("income");
		long createTime = object.optLong("createTime");
		String car = object.optString("car");
		int investStatus = object.optInt("investStatus");
		String investFinishTime = object.optString("investFinishTime");
		String city = object.optString("city");
		String house = object.optString("house");
		String companyName = object.optString("companyName");
		boolean isHighQuality = object.optBoolean("isHighQuality");

		String loanCategory = object.optString("loanCategory");
		String workingIdentityStr = object.optString("workingIdentityStr");
		String identityImg = object.optString("identityImg");
		boolean isHaveRead = object.optBoolean("isHaveRead");

		// Both avatar views start hidden so that just one of them is shown below, whatever the
		// recycled row showed before.
		holder.head_img.setVisibility(View.GONE);
		holder.head_text.setVisibility(View.GONE);

		// The avatar is requested even when it stays hidden; an empty or non-http URL shows the
		// initial-letter circle instead.
		mImgLoad.loadImg(holder.head_img, userAvatar, R.drawable.default_head);

		if (!StringUtil.checkStr(userAvatar) || !userAvatar.startsWith("http")) {
			holder.head_text.setBackgroundResource(R.drawable.circle_white_shape);
			holder.head_text.setVisibility(View.VISIBLE);
		} else {
			holder.head_img.setVisibility(View.VISIBLE);
		}

		// Texts are cleared first so a row with an empty userName doesn't keep the previous item's
		// name or initial.
		holder.name_text.setText("");
		holder.head_text.setText("");
		if (StringUtil.checkStr(userName)) {
			// useType 1 gets a fixed suffix; otherwise workingIdentityStr and loanCategory are
			// each appended after " - " when present, and a fixed fallback suffix is added only
			// when both are empty, e.g. userName A with identity X and no category gives "A - X".
			if (1 == useType) {
				holder.name_text.setText(userName + " - 企业经营贷");
			} else {
				String str = userName;
				if (StringUtil.checkStr(workingIdentityStr)) {
					str += " - " + workingIdentityStr;
				}

				if (StringUtil.checkStr(loanCategory)) {
					str += " - " + loanCategory;
				}

				if (!StringUtil.checkStr(workingIdentityStr) && !StringUtil.checkStr(loanCategory)) {
					str += " - 个人消费贷";
				}

				holder.name_text.setText(str);
			}

			// The letter shown in the avatar circle is the first character of userName.
			holder.head_text.setText(userName.substring(0, 1) + "");
		}

		// INVISIBLE rather than GONE keeps the company line's space when there is no company name.
		holder.company_text.setVisibility(View.INVISIBLE);
		if (StringUtil.checkStr(companyName)) {
			holder.company_text.setVisibility(View.VISIBLE);
			holder.company_text.setText("单位：" + companyName);
		}

		// salary_text is made visible again further down, so a row without an amount shows the ￥0
		// placeholder.
		holder.salary_text.setVisibility(View.GONE);
		holder.salary_text.setText("￥0");
		if (StringUtil.checkStr(amount)) {
			holder.salary_text.setVisibility(View.VISIBLE);
			holder.salary_text.setText("￥" + amount);
		}

		holder.horizon_group.setVisibility(View.VISIBLE);

		holder.time_text.setText(DatetimeUtil.getYMDTimeLocal3(createTime));
		holder.salary_text.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the read marker's space reserved on rows that are not marked read.
		holder.read_img.setVisibility(isHaveRead ? View.VISIBLE : View.INVISIBLE);

		// The certificate label appears only when identityImg passes StringUtil.isHttpUrl.
		if (StringUtil.isHttpUrl(identityImg)) {
			holder.certaficate_text.setVisibility(View.VISIBLE);
		} else {
			holder.certaficate_text.setVisibility(View.GONE);
		}

		holder.you_zhi_dan_text.setVisibility(isHighQuality ? View.VISIBLE : View.GONE);

		showBottom(holder.horizon_group, object);

		// userId rides on the view's tag and the listener reads it back at click time; the (int)
		// cast unboxes the stored Integer.
		holder.left_ll.setTag(userId);
		holder.left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int userId = (int) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putInt("id", userId);
				IntentUtil.activityForward(mContext, UserDetailActiviy.class, bundle, false);
			}
		});
	}

	private void showBottom(final LinearLayout center, final JSONObject object) {
		// Cells from the recycled row are removed first; otherwise each bind would add five more.
		center.removeAllViews();

		int useType = object.optInt("useType");
		int workingIdentity = object.optInt("workingIdentity");
		for (int i = 0; i < 5; i++) {
			View itemview = mInflater.inflate(R.layout.bottom_grid_item, null);
			TextView key_text = (TextView) itemview.findViewById(R.id.key_text);
			TextView value_text = (TextView) itemview.findViewById(R.id.value_text);
			RelativeLayout item_root = (RelativeLayout) itemview.findViewById(R.id.item_root);

			// Each cell is a fifth of the screen width and 50dp high, e.g. a 1080px-wide screen
			// gives 216px cells.
			int textH = (int) ScreenUtil.dip2px(50);
			int w = screenW / 5;

			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(w, textH);

			// Cell 0 shows the city, with a fixed fallback when it is empty.
			if (0 == i) {
				String city = object.optString("city");
				key_text.setText("城市");
				value_text.setText("全国");

				if (StringUtil.checkStr(city)) {
					value_text.setText(city);
				}
			} else if (1 == i) {
				// Cell 1 shows the term in months, defaulting to 0.
				String term = object.optString("term");

				key_text.setText("期限(月)");
				value_text.setText("0");

				if (StringUtil.checkStr(term)) {
					value_text.setText(term);
				}
			} else if (2 == i) {
				// Cell 2 starts with the yearly-turnover label and income. For useType 0 the label
				// switches to monthly income except when workingIdentity is 1 or 3; the value is
				// incomeCash for 6, a fixed text for 4, and otherwise whichever of income or
				// incomeCash has the larger numeric value, with ties going to incomeCash, e.g.
				// incomeValue 8000 against incomeCashValue 5000 shows income.
				String income = object.optString("income", "0");
				String incomeCash = object.optString("incomeCash", "0");
				int incomeValue = object.optInt("incomeValue");
				int incomeCashValue = object.optInt("incomeCashValue");

				key_text.setText("年流水(万元)");
				value_text.setText("￥" + income);

				if (useType == 0) {
					key_text.setText("月收入(元)");
					if (1 == workingIdentity || 3 == workingIdentity) {
						key_text.setText("年流水(万元)");
					}

					if (6 == workingIdentity) {
						value_text.setText("￥" + incomeCash);
					} else if (4 == workingIdentity) {
						value_text.setText("无");
					} else {
						value_text.setText("￥" + (incomeValue > incomeCashValue ? income : incomeCash));
					}
				}

			} else if (3 == i) {
				// Cell 3 shows creditRecord as given; optString yields an empty string when the
				// key is missing.
				String creditRecord = object.optString("creditRecord");
				key_text.setText("信用");
				value_text.setText(creditRecord + "");
			} else if (4 == i) {
				// Cell 4 shows guaranteeType, or socialSecurityAge under a social-security label
				// when useType is 0.
				String guaranteeType = object.optString("guaranteeType");
				String socialSecurityAge = object.optString("socialSecurityAge");
				key_text.setText("抵押");
				value_text.setText(guaranteeType + "");

				if (useType == 0) {
					key_text.setText("社保");
					value_text.setText(socialSecurityAge + "");
				}
			}

			item_root.setLayoutParams(lp);

			center.addView(itemview);
		}
	}


	private void bindBannerData(final View banner_view) {
		img_point_viewgroup = (LinearLayout) banner_view.findViewById(R.id.img_point_viewgroup);
		view_pager = (AutoScrollViewPager) banner_view.findViewById(R.id.auto_viewpager);
		RelativeLayout banner_rl = (RelativeLayout) banner_view.findViewById(R.id.banner_rl);

		// The banner height keeps a 164:750 ratio to the screen width, e.g. 1080px wide gives
		// 1080*164/750 = 236px.
		banner_rl.setLayoutParams(new LinearLayout.LayoutParams(screenW, screenW * 164 / 750));
		view_pager.setInterval(Interval_Time);
		view_pager.setCycle(true);
		// The pager loops, animates at the borders and pauses scrolling while touched.
		view_pager.startAutoScroll();
		view_pager.setBorderAnimation(true);
		view_pager.setStopScrollWhenTouch(true);

		// The cast needs mContext to be an Activity; any other context throws ClassCastException.
		mImgScrollPointView = new ImgScrollPointView((Activity) mContext, img_point_viewgroup);

		addBannerData(bannerList);
	}

	private void addBannerData(final JSONArray list) {
		if (list == null || list.length() <= 0) {
			return;
		}

		List<View> lists = new ArrayList<View>();
		for (int i = 0; i < list.length(); i++) {
			final JSONObject cmsExtend = list.optJSONObject(i);
			// A non-object entry returns before the adapter is set, so none of the pages collected
			// so far reach the pager.
			if (cmsExtend == null) {
				return;
			}

			String img_url = cmsExtend.optString("image");

			View item = mInflater.inflate(R.layout.banner_item, null);
			final ImageView imgview = (ImageView) item.findViewById(R.id.imgview);

			imgview.setLayoutParams(new LinearLayout.LayoutParams(screenW, LinearLayout.LayoutParams.WRAP_CONTENT));
			imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgview.setBackgroundResource(R.drawable.dk_banner);

			mImgLoad.loadImg(imgview, img_url, 0);

			// cmsExtend is captured per page, so each click forwards its own banner entry.
			imgview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					banner_forward(cmsExtend);
				}
			});

			lists.add(item);
		}

		// One indicator point per page; onPageSelected moves it using the selected page index.
		mImgScrollPointView.addImgScrollPoint(lists.size());

		mViewPagerCycleAdapter = new ViewPagerCycleAdapter(lists);
		view_pager.setAdapter(mViewPagerCycleAdapter);
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(final int arg0) {
			}

			@Override
			public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
			}

			@Override
			public void onPageSelected(final int arg0) {
				mImgScrollPointView.movePoint(arg0);
			}
		});
	}

	/**
	 * Only type 0 navigates: it opens WebviewActivity with the link and title, and only when the
	 * link starts with http. Type 3 and every other type do nothing. The id goes into the bundle
	 * in every case.
	 */
	protected void banner_forward(final JSONObject object) {
		int type = object.optInt("type");
		int banner_id = object.optInt("id");
		Bundle bundle = new Bundle();
		bundle.putInt("id", banner_id);

		switch (type) {
			case 0:
				String title = object.optString("title");
				String link = object.optString("link");
				bundle.putString("web_url", link);
				bundle.putString("head_name", title);

				if (StringUtil.checkStr(link) && link.startsWith("http")) {
					IntentUtil.activityForward(mContext, WebviewActivity.class, bundle, false);
				}
				break;

			case 3:
				break;

			default:
				break;
		}
	}

	static final class ViewHolder1 {
		private TextView time_text;
		private TextView name_text;
		private CircularImage head_img;
		private TextView head_text;
		private TextView salary_text;
		private TextView company_text;
		private TextView length_text;
		private TextView you_zhi_dan_text;
		private LinearLayout horizon_group;
		private TextView certaficate_text;

		private ImageView read_img;
		private ImageView high_quality_single_img;

		private View left_ll;
	}
}
