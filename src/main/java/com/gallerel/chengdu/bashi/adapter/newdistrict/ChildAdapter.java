/*
 * Renders each child option of a vote result as a row with its name, a percentage label, a
 * progress bar and a "voted" marker. setDatas replaces the rows and sets the running flag, which
 * picks the colours for every row. getView binds each row and registers a global layout listener
 * on the bar. Once the bar has been laid out, the listener slides the percent label along the bar
 * to match the vote value. The listener is swapped on every rebind, so a recycled row never keeps
 * a listener for an earlier item.
 */
package com.gallerel.chengdu.bashi.adapter.newdistrict;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.OpinionCollection;

import java.util.ArrayList;

public class ChildAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<OpinionCollection.ChildOpinion> mChildOpinions;

    /**
     * A single scratch buffer for window coordinates, shared by all layout listeners; it is only
     * read straight after getLocationInWindow fills it.
     */
    private int location[] = new int[2];

    /**
     * True selects the active colour set and false the greyed set; it applies to every row and is
     * set only through setDatas.
     */
    private boolean isRunning;

    public ChildAdapter(Context context) {
        this.context = context;
        mChildOpinions = new ArrayList<OpinionCollection.ChildOpinion>();
    }

    @Override
    public int getCount() {
        return mChildOpinions == null ? 0 : mChildOpinions.size();
    }

    @Override
    public Object getItem(int position) {
        return mChildOpinions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tf_vote_result_childitem_layout, null);
            childViewHolder.percentValue = (TextView) convertView.findViewById(R.id.child_percent_value_textview);
            childViewHolder.planName = (TextView) convertView.findViewById(R.id.child_vote_planname_textview);
            childViewHolder.VoteState = (TextView) convertView.findViewById(R.id.child_vote_state_textview);
            childViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.child_vote_progressbar);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ViewHolder) convertView.getTag();
        }
        final OpinionCollection.ChildOpinion cp = (OpinionCollection.ChildOpinion) getItem(position);
        // getVoteCount is used directly as a percentage, both in the label text and as the bar
        // progress, so it is expected to fall between 0 and 100.
        childViewHolder.percentValue.setText(cp.getVoteCount() + "%");
        childViewHolder.planName.setText(cp.getItemName());
        // INVISIBLE, not GONE, keeps the marker's space reserved, so row layout stays the same
        // whether or not the user voted.
        if (cp.getIsVote() == 1) {
            childViewHolder.VoteState.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.VoteState.setVisibility(View.INVISIBLE);
        }
        
        // Both text colour and progress drawable are reset on every bind, so a recycled row cannot
        // keep the other state's look.
        if(isRunning){
        	childViewHolder.VoteState.setTextColor(context.getResources().getColor(R.color.vote_progress));
        	childViewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_horizontal));
        }else{
        	childViewHolder.VoteState.setTextColor(context.getResources().getColor(R.color.text_graylight));
        	childViewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_horizontal_gray));
        }        

        childViewHolder.progressBar.setProgress(cp.getVoteCount());
        final TextView percentValue = childViewHolder.percentValue;
        final ProgressBar progressBar = childViewHolder.progressBar;
        // A recycled row still has the listener for its previous item; removing it stops both
        // listeners from firing and positioning the label with stale data.
        if (childViewHolder.layoutListener != null) {
            childViewHolder.progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(
                    childViewHolder.layoutListener);
        }
        childViewHolder.layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        int progressWidth = progressBar.getWidth();
                        progressBar.getLocationInWindow(location);
                        int progressX = location[0];

                        int perWidth = percentValue.getWidth();
                        // Place the percent label near the end of the filled part of the bar
                        float currentX = (cp.getVoteCount() * progressWidth) / 100f
                                + progressX - perWidth * 2;
                        // Example: vote 40, bar width 500, bar x 20, label width 30 gives
                        // 40*500/100 + 20 - 60 = 160 px of translation.
                        percentValue.setTranslationX(currentX);
                    }
                };
        childViewHolder.progressBar.getViewTreeObserver().addOnGlobalLayoutListener(
                childViewHolder.layoutListener);
        return convertView;
    }

    /**
     * Clears and refills the existing list instead of replacing it, then notifies; childOpinions
     * must not be null.
     */
    public void setDatas(ArrayList<OpinionCollection.ChildOpinion> childOpinions,boolean isRunning) {
        mChildOpinions.clear();
        mChildOpinions.addAll(childOpinions);
        this.isRunning = isRunning;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView percentValue;

        TextView planName;

        TextView VoteState;

        ProgressBar progressBar;

        ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    }

}
