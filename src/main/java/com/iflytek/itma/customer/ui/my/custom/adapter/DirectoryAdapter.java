/*
 * Builds a file-picker list, starting at the external storage root. getDirList rebuilds the shared
 * list and currentFile: visible subfolders first (type 0), then files (type 1), each group sorted
 * by DirectoryBean's own ordering, and then refreshes the view. Tapping a folder row calls
 * getDirList on that child. Tapping a file row passes the file to the registered
 * OnSelectFileListener only when its name ends in ".txt", and otherwise shows a toast.
 * backParentDirectory climbs one level at a time and stops with a toast at the storage root.
 */
package com.iflytek.itma.customer.ui.my.custom.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.bean.DirectoryBean;
import com.iflytek.itma.customer.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描文件
 */
public class DirectoryAdapter extends BaseAdapter
{

    
    /**
     * Matched with String.endsWith, so the check is case-sensitive: "a.txt" passes, "a.TXT" does
     * not.
     */
    public static final String  TXT = ".txt";

    /**
     * Rows for currentFile's contents; every successful getDirList clears and refills it, so
     * positions only hold until the next navigation.
     */
    private List<DirectoryBean> mList = new ArrayList<DirectoryBean>();

    private Context             mContext;

    /**
     * Folder whose contents are shown; tapped names are resolved against it and
     * backParentDirectory compares it with the storage root.
     */
    private File                currentFile;
    private OnSelectFileListener onSelectFileListener;

    /**
     * 文件夹以及文件数据源.
     */
    public DirectoryAdapter(Context mContext)
    {
        super();
        this.mContext = mContext;
        File dir = Environment.getExternalStorageDirectory();
        // Loads the storage root at construction, so currentFile points there before the first
        // bind or back call, provided that directory exists.
        getDirList(dir);

    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Final so the click listener created below acts on this row's entry, not on whatever a
        // recycled view shows later.
        final DirectoryBean directoryBean = mList.get(position);
        // 0: 文件夹, 1: 文件
        if (directoryBean.getType() == 0 || directoryBean.getType() == 1)
        {
            Holder holder;
            if (convertView == null)
            {
                holder = new Holder();
                convertView = View.inflate(mContext, R.layout.directory_type_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_next = convertView.findViewById(R.id.iv_next);
                holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture_directoryType);
                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }
            // Set in both branches because a recycled view may still carry the other row type's
            // arrow state.
            if (directoryBean.getType() == 1)
            {
                holder.iv_next.setVisibility(View.GONE);

            }
            else
            {
                holder.iv_next.setVisibility(View.VISIBLE);

            }
            // A fresh listener is attached on every bind, replacing the one left by the recycled
            // row.
            convertView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (directoryBean.getType() == 1)
                    {
                        // With no listener registered, tapping a file does nothing, not even the
                        // toast.
                        if (onSelectFileListener != null)
                        {
                            if (directoryBean.getName().endsWith(TXT))
                            {
                                // currentFile is read at tap time; since the list is rebuilt
                                // whenever currentFile changes, it is the folder this row was
                                // listed from.
                                onSelectFileListener.onSelect(new File(currentFile,directoryBean.getName()));
                            }
                            else
                            {
                                Toast.makeText(mContext, StringUtils.getString(R.string.choose_txt_file), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else
                    {
                        // Folder tap navigates in place; getDirList replaces the rows and calls
                        // notifyDataSetChanged.
                        getDirList(new File(currentFile, directoryBean.getName()));

                    }

                }
            });
            holder.tv_name.setText(directoryBean.getName());

        }

        return convertView;
    }

    class Holder
    {
        TextView  tv_name;

        View      iv_next;

        ImageView iv_picture;

    }

    /**
     * 列出当前文件
     * 
     * @param dir
     *            文件信息对象
     */
    public void getDirList(File dir)
    {
        // For a path that does not exist, both the rows and currentFile stay as they were.
        if (dir.exists())
        {
            currentFile = dir;
            mList.clear();
            List<DirectoryBean> dirLists = new ArrayList<DirectoryBean>();
            List<DirectoryBean> fileLists = new ArrayList<DirectoryBean>();
            DirectoryBean directoryFirst = new DirectoryBean();
            directoryFirst.setFile(null);
            directoryFirst.setType(2);
            directoryFirst.setName(null);
            // 无读取权限时 listFiles() 返回 null
            File[] listFiles = dir.listFiles();
            if (listFiles == null)
            {
                // Treats an unreadable folder as empty instead of failing in the loop.
                listFiles = new File[0];
            }
            for (File f : listFiles)
            {
                DirectoryBean directoryBean = new DirectoryBean();
                directoryBean.setName(f.getName());
                directoryBean.setFile(f);
                if (f.isDirectory())
                {
                    // Dot-prefixed folders are skipped, while dot-prefixed files are still listed.
                    if (!f.getName().startsWith("."))
                    {
                        directoryBean.setType(0);
                        dirLists.add(directoryBean);
                    }
                }
                else
                {
                    directoryBean.setType(1);
                    fileLists.add(directoryBean);
                }

            }
            // Sorting each group on its own keeps every folder ahead of every file; this needs
            // DirectoryBean to be Comparable.
            Collections.sort(dirLists);
            Collections.sort(fileLists);
            mList.addAll(dirLists);

            mList.addAll(fileLists);

            notifyDataSetChanged();
        }
    }

    /**
     * 返回上一级目录
     */
    public void backParentDirectory()
    {
        // Compares absolute path strings; at the root it only shows the toast and stays put.
        if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(currentFile.getAbsolutePath()))
        {
            Toast.makeText(mContext, StringUtils.getString(R.string.is_top_directory), Toast.LENGTH_LONG).show();
        }
        else
        {
            // getDirList ignores a parent that does not exist, leaving the view unchanged.
            getDirList(currentFile.getParentFile());
        }

    }

    /**
     * 设置选中文件的监听.
     */
    public void setOnSelectFileListener(OnSelectFileListener onSelectFileListener)
    {
        this.onSelectFileListener = onSelectFileListener;
    }

    /**
     * 当前选中的文件回调监听.
     */
    public interface OnSelectFileListener
    {
        
        /**
         * 选中文件.
         */
        void onSelect(File file);

    }

}
