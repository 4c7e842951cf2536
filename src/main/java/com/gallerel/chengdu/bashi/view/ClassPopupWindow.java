/*
 * Full-screen category picker popup shown below an anchor view. Its FlowlayoutTags lists the
 * strings supplied through setmDataStrings, and its layout also holds an all-categories view and a
 * button view. Every click closes the popup. A tag click reports the tag with its first checked
 * index, the all view reports its view, and the button view only closes.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gallerel.chengdu.bashi.R;

import java.util.ArrayList;
import java.util.List;

public class ClassPopupWindow extends PopupWindow implements View.OnClickListener, FlowlayoutTags.OnTagClickListener {
    private FlowlayoutTags mFlowlayoutTags;
    private Context context;

    public ClassPopupWindow(Context context) {
        super(context);
        this.context = context;
        initPopup();
    }

    /**
     * A null list is ignored and leaves the current tags; otherwise the tags are rebuilt from it.
     */
    public void setmDataStrings(ArrayList<String> mDataStrings) {
        if (mDataStrings != null) {
            refreshCategorys(mFlowlayoutTags, mDataStrings);
        }
    }

    void initPopup() {
        View mPopupConvertView = LayoutInflater.from(context).inflate(R.layout.discovery_select_class_popup, null);
        mPopupConvertView.findViewById(R.id.discovery_class_all_textview).setOnClickListener(this);
        mPopupConvertView.findViewById(R.id.popupwindow_button_view).setOnClickListener(this);
        mFlowlayoutTags = (FlowlayoutTags) mPopupConvertView.findViewById(R.id.discovery_popup_flowLayout);
        mFlowlayoutTags.setOnTagClickListener(this);

        setContentView(mPopupConvertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background colour comes from alph_half, and with MATCH_PARENT height it covers the
        // area below the anchor.
        ColorDrawable cd = new ColorDrawable(context.getResources().getColor(R.color.alph_half));
        setBackgroundDrawable(cd);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showClassPopupWindow(View anchor) {
        // The -4 y offset lifts the popup 4 pixels, so it overlaps the anchor's bottom edge.
        showAsDropDown(anchor, 0, -4);
    }

    private ClassOnClickListener mClassOnClickListener;

    public void setmClassOnClickListener(ClassOnClickListener mClassOnClickListener) {
        this.mClassOnClickListener = mClassOnClickListener;
    }

    public void refreshCategorys(FlowlayoutTags flowlayoutTags, List<String> list) {
        // Clears the old tag views, rebuilds them from list and then passes false to
        // setTagsUncheckedColorAnimal.
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }

    @Override
    public void onClick(View v) {
        // Every clicked view dismisses the popup, but only discovery_class_all_textview is
        // forwarded, so popupwindow_button_view acts as a close button.
        dismiss();
        switch (v.getId()) {
            case R.id.discovery_class_all_textview:
                if (mClassOnClickListener != null) {
                    mClassOnClickListener.OnClick(v);
                }
                break;
        }

    }

    @Override
    public void onTagClick(String tag) {
        dismiss();
        if (mClassOnClickListener != null) {
            // The tag is reported only when at least one tag is checked, using the first checked
            // index; with none checked the click only dismisses.
            ArrayList<Integer> index = mFlowlayoutTags.getCheckedTagsIndexArrayList();
            if (index != null && index.size() > 0)
                mClassOnClickListener.onTagClick(tag, index.get(0));
        }

    }

    public interface ClassOnClickListener {
        public void OnClick(View view);

        public void onTagClick(String tag, int index);
    }
}
