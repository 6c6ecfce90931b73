/*
 * Feeds an expandable list where each group is a date string from mGroups and its children are the
 * memos at the same index of mChildren. The two lists must therefore stay the same length and in
 * step. Group rows show the formatted date, and child rows show the first line of each memo.
 */
package info.androidx.countcalenf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.util.RecodeDateTime;
import info.androidx.countcalenf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The month list: a group a date, its children the memos of that date.
 */
public class MemoMonthListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> mGroups;
    private ArrayList<ArrayList<Memo>> mChildren;

    public MemoMonthListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<Memo>> children) {
        mInflater = LayoutInflater.from(context);
        mGroups = groups;
        mChildren = children;
        // Called once here, before any group row is formatted with RecodeDateTime.
        RecodeDateTime.setFormat(context);
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    public int getChildrenCount(int groupPosition) {
        return mChildren.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are just positions, which is why hasStableIds returns false.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text changes.
        TextView textView = (TextView) (convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        String hiduke = mGroups.get(groupPosition);
        Calendar cal = UtilString.toCalendar(hiduke, Calendar.getInstance());
        // A date string that toCalendar cannot read is shown unchanged.
        textView.setText(cal == null ? hiduke : RecodeDateTime.toStaticStringNotime(cal.getTimeInMillis()));
        return textView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        String content = mChildren.get(groupPosition).get(childPosition).getContent();
        // split drops trailing empty strings. Content that is just a line feed gives an empty
        // array, so the full content is shown. Content "Buy", line feed, "milk" shows Buy.
        String[] lines = content.split("\n");
        textView.setText(lines.length > 0 ? lines[0] : content);
        return textView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
