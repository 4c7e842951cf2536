/*
 * Shows system messages grouped under time headers, along with whole-list states for loading, no
 * network and no data. The field type selects the state: getView switches on it, only FULL_DATA
 * draws real rows, and getCount returns the flattened list size in that state but 1 otherwise, for
 * a single placeholder row. setDatas flattens the server's groups into one list in which each
 * group gives an ITEM_TIME header followed by its ITEM_CONENT messages. getItemViewType reads each
 * entry's itemType to pick the layout and swipe id. Swipe state is kept by SwipeItemMangerImpl,
 * which getView binds each row to before fillValues sets text, images and click handlers.
 */
package com.gallerel.chengdu.bashi.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.gallerel.chengdu.bashi.bean.SystemMessageBean;
import com.gallerel.chengdu.bashi.bean.SystemMessageResponse;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.view.swipe.Attributes;
import com.gallerel.chengdu.bashi.view.swipe.SwipeAdapterInterface;
import com.gallerel.chengdu.bashi.view.swipe.SwipeItemMangerImpl;
import com.gallerel.chengdu.bashi.view.swipe.SwipeItemMangerInterface;
import com.gallerel.chengdu.bashi.view.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter implements
        SwipeItemMangerInterface, SwipeAdapterInterface {
    /**
     * Two sets of codes share one int space: 0 to 3 are list states held in type, and 4 and 5 are
     * row kinds held in each entry's itemType.
     */
    public static final int FULL_DATA = 2;
    protected static final int NO_NET = 0;
    protected static final int EMPTY_DATA = 1;
    protected static final int LOADING_DATA = 3;
    public static final int ITEM_TIME = 4;
    public static final int ITEM_CONENT = 5;
    /**
     * Flattened rows: each header entry is followed by the message entries of its group.
     */
    ArrayList<SystemMessageBean> adapterList;
    /**
     * One animation, shared by every loading row; it is cancelled whenever any other state is
     * drawn.
     */
    private Animation mAnimation;

    Context mContext;
    /**
     * Starts at 0, which equals NO_NET, so an adapter shows the no-network row until setDatas or a
     * notify method sets a state.
     */
    protected int type;
    protected View mCustomView;

    /**
     * Overwritten by each getItemViewType call, so it holds only the kind of the last position
     * asked about.
     */
    protected int mItemType;

    protected MyReloadOnClickListener myReloadOnClickListener;

    /**
     * Built with this adapter so the manager can track swipe state by position for the rows
     * getView binds.
     */
    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(
            SystemMessageAdapter.this);

    OnSwipeItemClick mOnSwipeItemClick;
    OnSwipeDeleteItemClick mDeleteItemClick;


    public SystemMessageAdapter(Context context) {
        mContext = context;
        adapterList = new ArrayList<SystemMessageBean>();
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_wheel_loading);
    }

    @Override
    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives -1; otherwise the entry's itemType is returned, and any value other
        // than 4 or 5 is passed through as it is.
        int itemType = 0;
        if (adapterList.size() == 0)
            itemType = -1;
        else {
            mItemType = adapterList.get(position).itemType;
            switch (mItemType) {
                case ITEM_TIME:
                    itemType = ITEM_TIME;
                    break;
                case ITEM_CONENT:
                    itemType = ITEM_CONENT;
                    break;
                default:
                    itemType = mItemType;
                    break;
            }
        }
        return itemType;
    }

    /**
     * Ignores position: each branch returns type unchanged, so every row in a call to getView sees
     * the same list state.
     */
    public int getLoadDataType(final int position) {
        int itemType = 0;
        switch (type) {
            case NO_NET:
                itemType = NO_NET;
                break;
            case EMPTY_DATA:
                itemType = EMPTY_DATA;
                break;
            case SystemMessageAdapter.FULL_DATA:
                itemType = FULL_DATA;
                break;
            case LOADING_DATA:

                itemType = LOADING_DATA;
                break;
            default:
                itemType = type;
                break;
        }

        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Six types cover the codes 0 to 5, which includes the row kinds 4 and 5.
        return 6;
    }

    @Override
    public int getCount() {
        // In FULL_DATA, two groups of three messages each give 8 rows (two headers plus six
        // messages); any other state shows one placeholder row.
        return type == FULL_DATA ? adapterList.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes adapterList directly, which matches the rows shown only in the FULL_DATA state.
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 实现滑动删除
     *
     * @param mItemDeleteClick
     */
    public void setOnSwipeItemDeletedClick(
            OnSwipeDeleteItemClick mItemDeleteClick) {
        this.mDeleteItemClick = mItemDeleteClick;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Header rows hold their SwipeLayout under a different id from message rows.
        return getItemViewType(position) == ITEM_TIME ? R.id.system_message_main_item_swipeGroupTime
                : R.id.system_message_main_item_swipe;
    }

    /**
     * Picks the layout by row kind: headers and messages each inflate their own layout, with no
     * parent.
     */
    public View generateView(final int position, ViewGroup parent) {
        int mType = getItemViewType(position);
        View convertView = null;
        switch (mType) {
            case ITEM_TIME:
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.system_message_main_item, null);
                break;
            case ITEM_CONENT:
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.system_message_main_item_gorups_swipe, null);
                break;
        }
        return convertView;
    }

    public void fillValues( final int position, final View convertView) {
        // This local type is the row kind and hides the field type, which holds the list state.
        int type = getItemViewType(position);
        final SystemMessageBean mSystemMessageBean = adapterList.get(position);
        switch (type) {
            case ITEM_TIME:
                final TextView showTime = (TextView) convertView
                        .findViewById(R.id.system_message_main_item_showTime);
                final SwipeLayout swpieGroupTime = (SwipeLayout) convertView
                        .findViewById(getSwipeLayoutResourceId(position));
                // Header rows are never swipeable.
                swpieGroupTime.setSwipeEnabled(false);
                showTime.setText(mSystemMessageBean.groupTime);
                break;
            case ITEM_CONENT:
                final TextView titleView = (TextView) convertView
                        .findViewById(R.id.system_message_main_item_titleView);
                final TextView contentView = (TextView) convertView
                        .findViewById(R.id.system_message_main_item_contentTv);
                ImageView headView = (ImageView) convertView
                        .findViewById(R.id.system_message_main_item_headIcon);

                final SwipeLayout swipeLayout = (SwipeLayout) convertView
                        .findViewById(getSwipeLayoutResourceId(position));
                final RelativeLayout dataRelativeLayout = (RelativeLayout) convertView
                        .findViewById(R.id.system_message_main_item_itemDataView);

                RelativeLayout deleteLayout = (RelativeLayout) convertView
                        .findViewById(R.id.system_message_main_item_deleteLayout);
                titleView.setText(mSystemMessageBean.Title);
                contentView.setText(mSystemMessageBean.Summary);
                if (!StringUtils.isEmpty(mSystemMessageBean.ImgUrl)) {
                    // If starting the image load throws, the default icon is set as the background
                    // instead.
                    try {
                        ImageLoader.getInstance().displayImage(mSystemMessageBean.ImgUrl,
                                headView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        headView.setBackgroundResource(R.drawable.system_msg_default_icon);
                    }
                } else {
                    // Cancels any pending load for this view and clears its image, so only the
                    // default icon shows.
                    ImageLoader.getInstance().cancelDisplayTask(headView);
                    headView.setImageDrawable(null);
                    headView.setBackgroundResource(R.drawable.system_msg_default_icon);
                }
                dataRelativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnSwipeItemClick != null) {
                            mOnSwipeItemClick.onItemClick(position, mSystemMessageBean);
                        }

                    }
                });

                // Swiping is on only when a token is stored, so without one the delete area cannot
                // be reached.
                String userId = StorageUtil.getToken(mContext);
                if (StringUtils.isEmpty(userId))
                    swipeLayout.setSwipeEnabled(false);
                else {
                    swipeLayout.setSwipeEnabled(true);
                }

                deleteLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnSwipeItemClick != null) {
                            // The row closes first, and the delete callback is posted 400 ms later
                            // on a Handler tied to the UI thread, so the listener hears of the
                            // delete only after that delay.
                            swipeLayout.close();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mOnSwipeItemClick.onDelete(position, mSystemMessageBean);
                                }
                            }, 400);


                        }
                    }
                });
                break;

        }

    }


    /**
     * Clears the old rows, then rebuilds them from the server groups; an empty or null list
     * switches to the empty state instead.
     */
    public void setDatas(ArrayList<SystemMessageResponse.SystemMessageModelBean> list) {
        if (adapterList != null) {
            adapterList.clear();
        }

        // Set before the empty check; notifyEmptyData then overrides it with EMPTY_DATA.
        this.type = SystemMessageAdapter.FULL_DATA;
        if (list == null || list.isEmpty()) {
            notifyEmptyData();
            return;
        }

        // Counts the flattened index: groups A with 2 messages and B with 1 give header A at 0,
        // its messages at 1 and 2, header B at 3 and its message at 4.
        int tempPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            SystemMessageResponse.SystemMessageModelBean tempBean = list.get(i);
            SystemMessageBean messageBean = new SystemMessageBean();
            messageBean.groupTime = tempBean.getGroupTime();
            messageBean.itemType = ITEM_TIME;
            messageBean.position = tempPosition;
            adapterList.add(messageBean);
            tempPosition++;

            // The response's own message beans have itemType and position set on them and are
            // added to the list as they are.
            ArrayList<SystemMessageBean> mList = tempBean.getSysMsgModelList();
            if (mList.size() > 0) {
                for (int j = 0; j < mList.size(); j++) {
                    mList.get(j).itemType = ITEM_CONENT;
                    mList.get(j).position = tempPosition;
                    adapterList.add(mList.get(j));
                    tempPosition++;

                }
            }
        }
        notifyDataSetChanged();
    }


    public void setOnSwipeItemClick(OnSwipeItemClick mItemClick) {
        this.mOnSwipeItemClick = mItemClick;
    }

    public interface OnSwipeItemClick {

        void onItemClick(int position, SystemMessageBean messageBean);

        void onDelete(int position, SystemMessageBean messageBean);
    }

    /**
     * Stored through setOnSwipeItemDeletedClick; the rows here report deletes through
     * OnSwipeItemClick.onDelete instead.
     */
    public interface OnSwipeDeleteItemClick {
        void deleteSwpieItem(String mKey);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list state, not the position, decides what is drawn.
        int mloadItemType = getLoadDataType(position);
        switch (mloadItemType) {
            case NO_NET:
                mAnimation.cancel();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.exception_failure, null);
                // Top padding of 200 px pushes the failure view down the screen.
                convertView.setPadding(0, 200, 0, 0);
                convertView.findViewById(R.id.exception_button)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (myReloadOnClickListener != null) {
                                    // Reload switches to the loading row first and then asks the
                                    // listener to fetch; nothing happens if no listener is set.
                                    notifyFirstLoad();
                                    myReloadOnClickListener.reLoad();
                                }

                            }
                        });

                break;
            case EMPTY_DATA:
                mAnimation.cancel();
                // Uses the custom empty view when one is set; notifyEmptyData always sets one
                // first.
                if (mCustomView != null)
                    convertView = mCustomView;
                else {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_nodata, null);
                }
                // Casts the context to Activity, so this adapter must be built with an Activity;
                // top padding is a third of the screen height, 640 px on a 1920 px screen.
                PhoneInfoBean mBean = SystemUtil.getPhoneWidthAndHeight((Activity) mContext);
                convertView.setPadding(0, mBean.getDisHeight() / 3, 0, 0);

                break;
            case SystemMessageAdapter.FULL_DATA:
                mAnimation.cancel();
                // Drops any recycled view so each row is freshly inflated, since a recycled view
                // could be a placeholder or a row of the other kind.
                convertView = null;
                if (convertView == null)
                    convertView = generateView(position, parent);

                // The row is bound to the swipe manager before fillValues sets its values.
                mItemManger.bind(convertView, position);
                fillValues(position, convertView);
                break;
            case LOADING_DATA:
                // Attaches the shared animation to the spinner image and starts it; other states
                // cancel it.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wheel_dialog_loading, null);
                convertView.setPadding(0, 300, 0, 0);
                ImageView img_front = (ImageView) convertView.findViewById(R.id.img_front);
                img_front.setAnimation(mAnimation);
                mAnimation.start();

                break;
        }
        return convertView;
    }

    /**
     * The swipe interface methods below all delegate to mItemManger.
     */
    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {

        return mItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    public void notifyEmptyData() {
        // Each call inflates a fresh empty-state view, replacing any earlier custom view.
        this.type = EMPTY_DATA;
        setmCustomView(R.layout.system_message_empty_data_main);
        notifyDataSetChanged();
    }

    public void notifyNoNet() {
        this.type = NO_NET;
        notifyDataSetChanged();
    }

    public void notifyFirstLoad() {
        this.type = LOADING_DATA;
        notifyDataSetChanged();
    }


    public void notifySetFullDataChange() {
        this.type = FULL_DATA;
        notifyDataSetChanged();
    }


    public void setmCustomView(int layoutId) {
        // Inflated with no parent, so the root's layout_ attributes are not applied.
        mCustomView = LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View getmCustomView() {
        return mCustomView;
    }

    public void setReloadOnClickListener(
            MyReloadOnClickListener myReloadOnClickListener) {
        this.myReloadOnClickListener = myReloadOnClickListener;
    }

    public static interface MyReloadOnClickListener {
        public void reLoad();
    }


}
