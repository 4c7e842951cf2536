/*
 * Shows the stations of one bus line as list rows, with live bus counts, crowding icons, last-bus
 * labels and metro transfer tags. setDatas fills the station list and its cached size,
 * setRealTimeDatas supplies the crowding level, and setPosList marks one highlighted station.
 * getView reads all three to bind each row. Every row inflates the same layout and turns on only
 * the sections its position needs: the first station, the last station, or a middle station.
 * dealMetroLineInfo turns each station's metro string into coloured tags in a TagFlowLayout, and
 * setBusIconByCrowd picks a static or animated bus icon.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.base.TagAdapter;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean.ElectronStationListBean;
import com.gallerel.chengdu.bashi.bean.RealTimeForDetailResponse;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.flowlayout.FlowLayout;
import com.gallerel.chengdu.bashi.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class ElectronLineDetailsListViewAdapter extends BaseAdapter {
	AlphaAnimation alphaOutAnim, alphaInAnim;
	public static final int MSG_TRAP_IN_ANIM_END = 9;
	public static final int MSG_TRAP_OUT_ANIM_END = 10;
	private Context context;
	private LayoutInflater mInflater;
	// Station rows in display order; only setDatas replaces its contents.
	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> mList;
	// Positions drawn highlighted; setPosList keeps at most one entry in it.
	private List<Integer> posList;
	// Cached copy of mList.size(), set only in setDatas; getView compares against it to find the
	// last row, so it must match mList when rows are bound.
	private int size;
	// Latest real-time response; its crowding flag picks the bus icon set, and it stays null until
	// setRealTimeDatas is called.
	private RealTimeForDetailResponse realTimeBean;
	// Text size in dp for the last-bus label; getView applies it with COMPLEX_UNIT_DIP.
	private float endBusTextSize = 14;
	// Text size in dp for the bus-count label, used when more than one bus is present.
	private float busNumberTextSize = 16;

	public ElectronLineDetailsListViewAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<>();
		posList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent because the list adds the row itself.
			convertView = mInflater.inflate(R.layout.line_detail_item_new_layout, null);
			holder = new ViewHolder();
			holder.topView = convertView.findViewById(R.id.line_detail_item_new_layout_top);
			holder.topLineView = convertView.findViewById(R.id.line_detail_item_new_layout_topLine);
			holder.centerView = convertView.findViewById(R.id.line_detail_item_new_layout_middle);
			holder.bottomLineView = convertView.findViewById(R.id.line_detail_item_new_layout_bottomLine);
			holder.bottomView = convertView.findViewById(R.id.line_detail_item_new_layout_bottom);

			holder.top_busImg = (ImageView) convertView.findViewById(R.id.line_detail_item_new_layout_top_busImg);
			holder.top_positionImg = (ImageView) convertView
					.findViewById(R.id.line_detail_item_new_layout_top_myPostionImg);
			holder.top_stationNameTv = (TextView) convertView
					.findViewById(R.id.line_detail_item_new_layout_top_busStationTv);
			holder.top_busInfoTv = (TextView) convertView.findViewById(R.id.line_detail_item_new_layout_top_busInfoTv);
			holder.top_miaoLayout = (LinearLayout) convertView
					.findViewById(R.id.line_detail_item_new_layout_top_miaoLayout);
			holder.top_flowLayout = (TagFlowLayout) convertView
					.findViewById(R.id.line_detail_item_new_layout_top_flowLayout);

			holder.bottom_busStationImg = (ImageView) convertView
					.findViewById(R.id.line_detail_item_new_layout_bottom_busImg);
			holder.bottom_positionImg = (ImageView) convertView
					.findViewById(R.id.line_detail_item_new_layout_bottom_myPostionImg);
			holder.bottom_stationNameTv = (TextView) convertView
					.findViewById(R.id.line_detail_item_new_layout_bottom_busStationTv);
			holder.bottom_busInfoTv = (TextView) convertView
					.findViewById(R.id.line_detail_item_new_layout_bottom_busInfoTv);
			holder.bottom_miaoLayout = (LinearLayout) convertView
					.findViewById(R.id.line_detail_item_new_layout_bottom_miaoLayout);
			holder.bottom_flowLayout = (TagFlowLayout) convertView
					.findViewById(R.id.line_detail_item_new_layout_bottom_flowLayout);

			holder.middle_busStationImg = (ImageView) convertView
					.findViewById(R.id.line_detail_item_new_layout_middle_busImg);
			holder.middle_stationNumberTv = (TextView) convertView
					.findViewById(R.id.line_detail_item_new_layout_middle_stationNumberTv);
			holder.middle_busStationTv = (TextView) convertView
					.findViewById(R.id.line_detail_item_new_layout_middle_busStationTv);
			holder.middle_myPosition = (ImageView) convertView
					.findViewById(R.id.line_detail_item_new_layout_middle_myPostionImg);
			holder.middle_busInfoTv = (TextView) convertView
					.findViewById(R.id.line_detail_item_new_layout_middle_busInfoTv);
			holder.middle_miaoLayout = (LinearLayout) convertView
					.findViewById(R.id.line_detail_item_new_layout_middle_miaoLayout);
			holder.middle_flowLayout = (TagFlowLayout) convertView
					.findViewById(R.id.line_detail_item_new_layout_middle_flowLayout);

			// The two line sections share the same child ids, so their views are looked up inside
			// each section's own container. A lookup on convertView would return the first match
			// for both.
			holder.topline_busImg = (ImageView) holder.topLineView
					.findViewById(R.id.line_detail_item_new_layout_line_busImg);
			holder.topline_busInfoTv = (TextView) holder.topLineView
					.findViewById(R.id.line_detail_item_new_layout_line_busInfoTv);

			holder.bottomline_busInfoTv = (TextView) holder.bottomLineView
					.findViewById(R.id.line_detail_item_new_layout_line_busInfoTv);
			holder.bottomline_busImg = (ImageView) holder.bottomLineView
					.findViewById(R.id.line_detail_item_new_layout_line_busImg);

			// Caching the holder in the tag avoids repeating all these lookups when the row is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ElectronStationListBean electronStationListBean = mList.get(position);

		// First station: its station section shows buses in the station (inStation), and the line
		// below shows buses already past it (outStation).
		if (position == 0) {
			holder.topView.setVisibility(View.VISIBLE);
			holder.topLineView.setVisibility(View.VISIBLE);
			holder.centerView.setVisibility(View.GONE);
			holder.bottomLineView.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.GONE);

			boolean isShowEndTip = false;// 是否显示末班车标志;true为已显示
			// 顶部文字数据加载
			holder.top_stationNameTv.setText(electronStationListBean.station);
			dealMetroLineInfo(position, electronStationListBean.MetroLine, holder.top_flowLayout);
			// inStation is a count of buses. 0 hides the icon and label; 1 shows only the icon;
			// more than 1 also shows the count, e.g. 3 gives "3辆". A last bus replaces the count
			// with "末班".
			if (electronStationListBean.inStation > 0) {// 有车
				setBusIconByCrowd(realTimeBean, holder.top_busImg, electronStationListBean, true);
				holder.top_busImg.setVisibility(View.VISIBLE);
				if (electronStationListBean.LastBus == 1) {// 末班车
					holder.top_busInfoTv.setVisibility(View.VISIBLE);
					holder.top_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endBusTextSize);
					holder.top_busInfoTv.setText("末班");
					isShowEndTip = true;
				} else if (electronStationListBean.inStation > 1) {// >1,显示数字
					holder.top_busInfoTv.setVisibility(View.VISIBLE);
					holder.top_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, busNumberTextSize);
					holder.top_busInfoTv.setText(electronStationListBean.inStation + "辆");
				} else {// 隐藏busNumberTv
					holder.top_busInfoTv.setVisibility(View.INVISIBLE);
				}
			} else {// 无车
				holder.top_busImg.setVisibility(View.INVISIBLE);
				holder.top_busInfoTv.setVisibility(View.INVISIBLE);
			}

			if (electronStationListBean.outStation > 0) {// 有车
				setBusIconByCrowd(realTimeBean, holder.topline_busImg, electronStationListBean, false);
				holder.topline_busImg.setVisibility(View.VISIBLE);
				// The last-bus label is shown only once per row. Example: inStation=1,
				// outStation=2, LastBus=1 puts "末班" on the station and "2辆" on the line. With
				// inStation=0 the line gets "末班" instead.
				if (!isShowEndTip && electronStationListBean.LastBus == 1) {// 末班车
					holder.topline_busInfoTv.setVisibility(View.VISIBLE);
					holder.topline_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endBusTextSize);
					holder.topline_busInfoTv.setText("末班");
				} else if (electronStationListBean.outStation > 1) {// >1,显示数字
					holder.topline_busInfoTv.setVisibility(View.VISIBLE);
					holder.topline_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, busNumberTextSize);
					holder.topline_busInfoTv.setText(electronStationListBean.outStation + "辆");
				} else {// 隐藏busNumberTv
					holder.topline_busInfoTv.setVisibility(View.INVISIBLE);
				}
			} else {// 无车
				holder.topline_busImg.setVisibility(View.INVISIBLE);
				holder.topline_busInfoTv.setVisibility(View.INVISIBLE);
			}

			// A new listener is attached on every bind, replacing the one left from the row's
			// previous position.
			setOnClick(holder.top_miaoLayout, position);

		} else if (position == size - 1) {
			holder.topView.setVisibility(View.GONE);
			holder.topLineView.setVisibility(View.GONE);
			holder.centerView.setVisibility(View.GONE);
			holder.bottomLineView.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.VISIBLE);

			// 底部文字数据加载
			holder.bottom_stationNameTv.setText(mList.get(position).station);
			dealMetroLineInfo(position, electronStationListBean.MetroLine, holder.bottom_flowLayout);
			if (electronStationListBean.inStation > 0) {// 有车
				setBusIconByCrowd(realTimeBean, holder.bottom_busStationImg, electronStationListBean, true);
				holder.bottom_busStationImg.setVisibility(View.VISIBLE);
				if (electronStationListBean.LastBus == 1) {// 末班车
					holder.bottom_busInfoTv.setVisibility(View.VISIBLE);
					holder.bottom_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endBusTextSize);
					holder.bottom_busInfoTv.setText("末班");
				} else if (electronStationListBean.inStation > 1) {// >1,显示数字
					holder.bottom_busInfoTv.setVisibility(View.VISIBLE);
					holder.bottom_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, busNumberTextSize);
					holder.bottom_busInfoTv.setText(electronStationListBean.inStation + "辆");
				} else {// 隐藏busNumberTv
					holder.bottom_busInfoTv.setVisibility(View.INVISIBLE);
				}
			} else {// 无车
				holder.bottom_busStationImg.setVisibility(View.INVISIBLE);
				holder.bottom_busInfoTv.setVisibility(View.INVISIBLE);
			}

			setOnClick(holder.bottom_miaoLayout, position);

		} else {
			holder.topView.setVisibility(View.GONE);
			holder.topLineView.setVisibility(View.GONE);
			holder.centerView.setVisibility(View.VISIBLE);
			holder.bottomLineView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.GONE);

			// 中间文字数据加载
			holder.middle_busStationTv.setText(mList.get(position).station);
			// Station numbers are 1-based, so position 4 shows "5".
			holder.middle_stationNumberTv.setText((position + 1) + "");

			dealMetroLineInfo(position, electronStationListBean.MetroLine, holder.middle_flowLayout);

			// Reset for each bind so that a last-bus label on the station suppresses the same
			// label on the line that follows.
			boolean isShowEndTip = false;// 是否显示末班车标志;true为已显示
			if (electronStationListBean.inStation > 0) {// 有车
				setBusIconByCrowd(realTimeBean, holder.middle_busStationImg, electronStationListBean, true);
				holder.middle_busStationImg.setVisibility(View.VISIBLE);
				if (electronStationListBean.LastBus == 1) {// 末班车
					holder.middle_busInfoTv.setVisibility(View.VISIBLE);
					holder.middle_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endBusTextSize);
					holder.middle_busInfoTv.setText("末班");
					isShowEndTip = true;
				} else if (electronStationListBean.inStation > 1) {// >1,显示数字
					holder.middle_busInfoTv.setVisibility(View.VISIBLE);
					holder.middle_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, busNumberTextSize);
					holder.middle_busInfoTv.setText(electronStationListBean.inStation + "辆");
				} else {// 隐藏busNumberTv
					holder.middle_busInfoTv.setVisibility(View.INVISIBLE);
				}
			} else {// 无车
				holder.middle_busStationImg.setVisibility(View.INVISIBLE);
				holder.middle_busInfoTv.setVisibility(View.INVISIBLE);
			}

			if (electronStationListBean.outStation > 0) {// 有车
				setBusIconByCrowd(realTimeBean, holder.bottomline_busImg, electronStationListBean, false);
				holder.bottomline_busImg.setVisibility(View.VISIBLE);
				if (!isShowEndTip && electronStationListBean.LastBus == 1) {// 末班车
					holder.bottomline_busInfoTv.setVisibility(View.VISIBLE);
					holder.bottomline_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endBusTextSize);
					holder.bottomline_busInfoTv.setText("末班");
				} else if (electronStationListBean.outStation > 1) {// >1,显示数字
					holder.bottomline_busInfoTv.setVisibility(View.VISIBLE);
					holder.bottomline_busInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, busNumberTextSize);
					holder.bottomline_busInfoTv.setText(electronStationListBean.outStation + "辆");
				} else {// 隐藏busNumberTv
					holder.bottomline_busInfoTv.setVisibility(View.INVISIBLE);
				}
			} else {// 无车
				holder.bottomline_busImg.setVisibility(View.INVISIBLE);
				holder.bottomline_busInfoTv.setVisibility(View.INVISIBLE);
			}

			setOnClick(holder.middle_miaoLayout, position);

		}
		// Highlighting is applied after the section branches and uses the same position tests, so
		// it styles exactly the section that was made visible. The else branch resets colours and
		// images that a recycled row may still carry from a highlighted position.
		if (posList.contains(position)) {
			if (position == 0){
				holder.top_stationNameTv.setTextColor(context.getResources().getColor(R.color.text_station_dis));
				holder.top_positionImg.setVisibility(View.VISIBLE);
			}else if(position==size-1){
				holder.bottom_stationNameTv.setTextColor(context.getResources().getColor(R.color.text_station_dis));
				holder.bottom_positionImg.setVisibility(View.VISIBLE);
			} else {
				holder.middle_stationNumberTv.setTextColor(context.getResources().getColor(R.color.text_station_dis));
				// View.setBackground needs API 16, which is why the method is marked for
				// JELLY_BEAN.
				holder.middle_stationNumberTv.setBackground(context.getResources().getDrawable(R.drawable.electron_shape_cricle_orange));
				holder.middle_busStationTv.setTextColor(context.getResources().getColor(R.color.text_station_dis));
				holder.middle_myPosition.setVisibility(View.VISIBLE);
			}
		} else {
			if(position==0){
				holder.top_stationNameTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.top_positionImg.setVisibility(View.INVISIBLE);
			}else if(position==size-1){
				holder.bottom_stationNameTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.bottom_positionImg.setVisibility(View.INVISIBLE);
			}else{
				holder.middle_stationNumberTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.middle_stationNumberTv.setBackground(context.getResources().getDrawable(R.drawable.electron_shape_cricle_gray));
				holder.middle_busStationTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.middle_myPosition.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * 根据拥挤度改变图标
	 * 
	 * @param mRealTimeBean
	 *            拥挤度
	 * @param busIconImgView
	 *            公交图标
	 * @param mStationListBean
	 *            站点实体
	 * @param isInStation
	 *            是否在站内;true为站内
	 */
	private void setBusIconByCrowd(RealTimeForDetailResponse mRealTimeBean, ImageView busIconImgView,
			ElectronStationListBean mStationListBean, boolean isInStation) {
		// With no real-time data the image view is left unchanged; the caller sets only its
		// visibility.
		if (mRealTimeBean != null) {
			int crowdFlag = mRealTimeBean.getCrowded();
			// Crowding flag 1, 2 or 3 picks the no-crowding, normal or crowding icon set; any
			// other value falls to the no-crowding set. Inside each case, isInStation chooses
			// which of the bean's two change flags is read. A set flag loads the "_change"
			// resource and starts it as an animation; otherwise the static "_dark" image is shown.
			switch (crowdFlag) {
			case 1:// 不拥挤
				if (isInStation) {// 站内
					if (mStationListBean.isChangeInStationBusIcon) {
						busIconImgView.setImageResource(R.drawable.elec_line_details_bus_icon_nocrowding_change);
						// The cast needs the "_change" resource to be an animation-list drawable,
						// or it throws ClassCastException.
						AnimationDrawable animationDrawable = (AnimationDrawable) busIconImgView.getDrawable();
						animationDrawable.start();
					} else {
						busIconImgView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.elec_detail_nocrowding_dark));
					}
				} else {// 站外
					if (mStationListBean.isChangeOutStationBusIcon) {
						busIconImgView.setImageResource(R.drawable.elec_line_details_bus_icon_nocrowding_change);
						AnimationDrawable animationDrawable = (AnimationDrawable) busIconImgView
								.getDrawable();
						animationDrawable.start();
					} else {
						busIconImgView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.elec_detail_nocrowding_dark));
					}
				}
				break;
			case 2:// 正常
				if (isInStation) {// 站内
					if (mStationListBean.isChangeInStationBusIcon) {
						busIconImgView.setImageResource(R.drawable.elec_line_details_bus_icon_normal_change);
						AnimationDrawable animationDrawable = (AnimationDrawable) busIconImgView.getDrawable();
						animationDrawable.start();
					} else {
						busIconImgView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.elec_detail_normal_dark));
					}
				} else {// 站外
					if (mStationListBean.isChangeOutStationBusIcon) {
						busIconImgView.setImageResource(R.drawable.elec_line_details_bus_icon_normal_change);
						AnimationDrawable animationDrawable = (AnimationDrawable) busIconImgView
								.getDrawable();
						animationDrawable.start();
					} else {
						busIconImgView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.elec_detail_normal_dark));
					}
				}
				break;
			case 3:// 拥挤
				if (isInStation) {// 站内
					if (mStationListBean.isChangeInStationBusIcon) {
						busIconImgView.setImageResource(R.drawable.elec_line_details_bus_icon_crowding_change);
						AnimationDrawable animationDrawable = (AnimationDrawable) busIconImgView.getDrawable();
						animationDrawable.start();
					} else {
						busIconImgView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.elec_detail_crowding_dark));
					}
				} else {// 站外
					if (mStationListBean.isChangeOutStationBusIcon) {
						busIconImgView.setImageResource(R.drawable.elec_line_details_bus_icon_crowding_change);
						AnimationDrawable animationDrawable = (AnimationDrawable) busIconImgView.getDrawable();
						animationDrawable.start();
					} else {
						busIconImgView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.elec_detail_crowding_dark));
					}
				}
				break;
			default:
				if (isInStation) {// 站内
					if (mStationListBean.isChangeInStationBusIcon) {
						busIconImgView.setImageResource(R.drawable.elec_line_details_bus_icon_nocrowding_change);
						AnimationDrawable animationDrawable = (AnimationDrawable) busIconImgView.getDrawable();
						animationDrawable.start();
					} else {
						busIconImgView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.elec_detail_nocrowding_dark));
					}
				} else {// 站外
					if (mStationListBean.isChangeOutStationBusIcon) {
						busIconImgView.setImageResource(R.drawable.elec_line_details_bus_icon_nocrowding_change);
						AnimationDrawable animationDrawable = (AnimationDrawable) busIconImgView
								.getDrawable();
						animationDrawable.start();
					} else {
						busIconImgView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.elec_detail_nocrowding_dark));
					}
				}
				break;
			}
		}
	}

	/**
	 * 显示电子站牌信息
	 * 
	 * @param list
	 *            电子站牌list
	 */
	public void setDatas(ArrayList<ElectronStationListBean> list) {
		// Replaces the contents rather than the list object, so mList stays the same instance the
		// adapter counts from. A null argument makes addAll throw.
		if (!mList.isEmpty() && mList.size() > 0)
			mList.clear();
		mList.addAll(list);
		// Refreshed before notifyDataSetChanged so getView sees the new last index when the list
		// rebinds.
		size = mList.size();
		notifyDataSetChanged();
	}

	// Only stores the response without notifying, so new crowding icons appear on the next bind,
	// for example the one triggered by setDatas or setPosList.
	public void setRealTimeDatas(RealTimeForDetailResponse tempRealTimeBean) {
		this.realTimeBean = tempRealTimeBean;
	}

	// Clears any earlier entry, so exactly one position is highlighted after this call, then
	// redraws the list.
	public void setPosList(int clickPosition) {
		if (!posList.isEmpty() && posList.size() > 0)
			posList.clear();
		posList.add(clickPosition);
		notifyDataSetChanged();
	}

	// Returns the adapter's own list; changing it alters the highlighting on the next redraw
	// without a notify.
	public List<Integer> getPosList() {
		return posList;
	}

	// Ties a click on the row's layout to a toast showing the captured row position.
	private void setOnClick(LinearLayout miaoLayout, final int mPosition) {
		miaoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.showToastMessage(context, "mPosition:"+mPosition);
			}
		});
	}

	// 处理地铁信息
	private HashMap<String, String> dealMetroLineInfo(final int position, String metroLineStr,
			TagFlowLayout tagFlowLayout) {
		HashMap<String, String> map = null;
		// An empty string or the literal text "null" leaves the map null. The tag adapter below
		// then gets an empty list, which clears tags left on a recycled row.
		if (!StringUtils.isEmpty(metroLineStr) && !metroLineStr.equals("null")) {
			map = new HashMap<>();
			if (!metroLineStr.contains(",")) {// 不包含逗号
				String[] tempStr = metroLineStr.split("#");
				map.put(tempStr[0], "#" + tempStr[1]);
			} else {
				String[] tempStr = metroLineStr.split(",");
				for (int i = 0; i < tempStr.length; i++) {
					String[] detailsStr = tempStr[i].split("#");
					map.put(detailsStr[0], "#" + detailsStr[1]);
				}
			}
		}

		// Names and colours are appended in the same pass over the keys, so index i of one list
		// matches index i of the other. HashMap order is not input order, so tags may appear in a
		// different order than in the string.
		final List<String> metroNameList = new ArrayList<>();
		final List<String> metroLineColorList = new ArrayList<>();
		Iterator iterator = null;
		if (map != null) {
			Set<String> keys = map.keySet();
			iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				String value = map.get(key);
				metroNameList.add(key);
				metroLineColorList.add(value);
			}
		}

		tagFlowLayout.setAdapter(new TagAdapter<String>(metroNameList) {
			@SuppressLint("NewApi")
			@Override
			public View getView(FlowLayout parent, int mPosition, String t) {
				View view = mInflater.inflate(R.layout.line_detail_metro_litem, null, false);
				TextView tView = (TextView) view.findViewById(R.id.line_detail_metro_tv);
				tView.setText(metroNameList.get(mPosition));

				// GradientDrawable.setStroke takes pixels, so the border is 1 px; the 3 dp corner
				// radius is converted by SystemUtil.dip2px.
				int strokeWidth = 1; // 边框宽度
				int roundRadius = SystemUtil.dip2px(context, 3); // 圆角半径
				int strokeColor = Color.parseColor(metroLineColorList.get(mPosition)); // 边框颜色
				int fillColor = Color.parseColor("#ffffff");// 内部填充颜色
				GradientDrawable gd = new GradientDrawable();// 创建drawable
				gd.setColor(fillColor);
				gd.setCornerRadius(roundRadius);
				gd.setStroke(strokeWidth, strokeColor);
				tView.setTextColor(strokeColor);
				tView.setBackground(gd);
				return view;
			}

		});

		return map;
	}

	// Holds one row's views after the first inflation. The five plain View fields are the section
	// containers that getView shows or hides, and the rest are children inside those sections.
	public class ViewHolder {
		View topView, topLineView, centerView, bottomLineView, bottomView;
		public TagFlowLayout top_flowLayout;
		public TextView top_stationNameTv,top_busInfoTv;
		public LinearLayout top_miaoLayout;
		public ImageView top_busImg, top_positionImg;
		
		public TagFlowLayout bottom_flowLayout;
		public TextView bottom_stationNameTv,bottom_busInfoTv;
		public LinearLayout bottom_miaoLayout;
		public ImageView bottom_busStationImg, bottom_positionImg;
		
		public TagFlowLayout middle_flowLayout;
		public TextView middle_stationNumberTv,middle_busStationTv,middle_busInfoTv;
		public LinearLayout middle_miaoLayout;
		public ImageView middle_busStationImg, middle_myPosition;
		
		public TextView topline_busInfoTv,bottomline_busInfoTv;
		public ImageView topline_busImg,bottomline_busImg;
	}

}
