/*
 * Feeds an ExpandableListView whose groups are titles and whose children are ManuScriptBean
 * sentences, each row showing the sentence text and a play or pause icon. Titles and sentence
 * lists are two parallel lists indexed by group position, so the children list needs an entry for
 * every title. Sentences are reordered only when notifyDataSetChanged runs, not in the
 * constructor. A tap, long press or play-icon tap on a sentence row is passed to one
 * PlayBtnClickListener, if set, with the group, child and bean. The icon follows each bean's
 * isPlaying flag at bind time, so a caller changes that flag and then notifies to redraw.
 */
package com.iflytek.itma.customer.ui.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.android.connect.ManuScriptContentBean.ManuScriptBean;
import com.iflytek.itma.customer.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Title: 诗文列表地段Adapter<br>
 */
public class ManuScriptListAdapter extends BaseExpandableListAdapter {
    /**
     * Group titles; entry i is the header of group i and pairs with entry i of the children list.
     */
    private List<String> mManuScriptTitleList;
    private List<List<ManuScriptBean>> mManuScriptChildrenList;
    /**
     * Holders are kept as fields and overwritten on every bind; each row view keeps its own holder
     * in its tag, so these fields only hold whichever row was bound last.
     */
    private GroupHolder groupHolder = null;
    private ChildrenHolder childrenHolder = null;

    private Context mContext;
    private PlayBtnClickListener mPlayBtnClickListener;

    /**
     * Both lists are stored by reference, so changes the caller makes to them appear after the
     * next notifyDataSetChanged.
     */
    public ManuScriptListAdapter(Context context, List<String> groupTitlesList, List<List<ManuScriptBean>> childrenList) {
        mContext = context;
        this.mManuScriptTitleList = groupTitlesList;
        this.mManuScriptChildrenList = childrenList;
    }

    /**
     * 重写notifyDataSetChanged方法对诗文串列表进行索引的排序
     */
    public void notifyDataSetChanged() {
        // A null or empty children list skips sorting but still notifies the view.
        if (mManuScriptChildrenList != null && !mManuScriptChildrenList.isEmpty()) {
            // 保证每个句子队列按txtId从大到小的顺序排列
            for (List<ManuScriptBean> list : mManuScriptChildrenList) {
                sortBytxtId(list);
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * 按照索引对每个诗文串中的句子进行排序
     *
     * @param list
     */
    private void sortBytxtId(List<ManuScriptBean> list) {
        if (list != null && !list.isEmpty()) {
            Collections.sort(list, new Comparator<ManuScriptBean>() {//按索引从大到小排列
                @Override
                public int compare(final ManuScriptBean object1, final ManuScriptBean object2) {
                    try {
                        if (object1.txtId > object2.txtId)
                            return -1;
                        else if (object1.txtId < object2.txtId)
                            return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
        }
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the titles, so getChildrenCount and getChild require the
        // children list to have at least this many entries.
        return mManuScriptTitleList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mManuScriptChildrenList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mManuScriptTitleList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mManuScriptChildrenList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so the list cannot match rows
        // across data changes by id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflating with the parent but without attaching keeps the XML layout params; the list
        // attaches the returned view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.manuscript_title_item_layout, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_manuscript_title);
            groupHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_manuscript_title_right);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.tvTitle.setText(mManuScriptTitleList.get(groupPosition));
        // The arrow points up while the group is expanded and down while it is collapsed.
        groupHolder.ivArrow.setImageResource(isExpanded ? R.drawable.ic_app_up_arrow : R.drawable.ic_app_down_arrow);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.manuscript_content_item_layout, parent, false);
            childrenHolder = new ChildrenHolder();
            childrenHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_manuscript_content);
            childrenHolder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_app_sentence_content_play);
            convertView.setTag(childrenHolder);
        } else {
            childrenHolder = (ChildrenHolder) convertView.getTag();
        }
        childrenHolder.tvContent.setText(mManuScriptChildrenList.get(groupPosition).get(childPosition).txtName);
        // Listeners are rebuilt on every bind so a recycled row reports the positions it now
        // shows; each looks the bean up again at click time by those positions.
        childrenHolder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayBtnClickListener != null) {
                    //点击内容
                    mPlayBtnClickListener.onTitleBtnClick(groupPosition, childPosition, mManuScriptChildrenList.get(groupPosition).get(childPosition));
                }
            }
        });
        childrenHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mPlayBtnClickListener != null) {
                    //长按内容
                    mPlayBtnClickListener.onTitleBtnLongClick(groupPosition, childPosition, mManuScriptChildrenList.get(groupPosition).get(childPosition));
                }
                // Returning true consumes the long press, so no normal click is reported on release.
                return true;
            }
        });
        childrenHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayBtnClickListener != null) {
                    //点击播放
                    mPlayBtnClickListener.onPlayBtnClick(groupPosition, childPosition, mManuScriptChildrenList.get(groupPosition).get(childPosition));
                }
            }
        });
        // The icon reflects isPlaying only at bind time; it changes when the row is bound again,
        // for example after notifyDataSetChanged.
        if (mManuScriptChildrenList.get(groupPosition).get(childPosition).isPlaying) {
            childrenHolder.ivPlay.setImageResource(R.drawable.ic_manuscript_pause);
        } else {
            childrenHolder.ivPlay.setImageResource(R.drawable.ic_manuscript_play);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat every sentence row as selectable.
        return true;
    }

    /**
     * Null is allowed; every callback checks for a listener before calling it.
     */
    public void setOnPlayBtnClickListener(PlayBtnClickListener listener) {
        mPlayBtnClickListener = listener;
    }

    public interface PlayBtnClickListener {
        void onPlayBtnClick(int groupPosition, int childPosition, ManuScriptBean item);

        void onTitleBtnClick(int groupPosition, int childPosition, ManuScriptBean item);

        void onTitleBtnLongClick(int groupPosition, int childPosition, ManuScriptBean item);
    }

    class GroupHolder {
        public TextView tvTitle;
        public ImageView ivArrow;
    }

    class ChildrenHolder {
        public ImageView ivPlay;
        public TextView tvContent;
    }
}
