/*
 * Backs a ListView of file-browser rows from the list held by CustomAdapter and read through
 * getAdapterData(). Each row shows the item's display name and an icon. fileType 0 is drawn as a
 * folder with a visible arrow. Any other type is drawn as a file: its extension is mapped to an
 * icon in two steps, and the arrow is hidden.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.nativeapi.adaptor.FileListItem;

import java.util.List;

/**
 * 文档列表适配器
 */

public class FileListAdapter extends CustomAdapter<FileListItem> {
    /**
     * Used only to inflate new row views.
     */
    private Context context;

    public FileListAdapter(Context context, List<FileListItem> dataSource) {
        super(dataSource);
        this.context = context;
    }

    /**
     * Cached on the row view's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView ivIco;
        ImageView ivArrow;
        TextView tvName;

        ViewHolder(View view) {
            findView(view);
        }

        private void findView(View view) {
            ivIco = (ImageView) view.findViewById(R.id.iv_ico);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // Inflated with no parent, so the root layout parameters from the XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.hst_item_doc, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileListItem fileListItem = getAdapterData().get(position);
        viewHolder.tvName.setText(fileListItem.fileDisplayName);

        int id;
        // Only type 0 counts as a folder; every other value is drawn as a file.
        if (fileListItem.fileType == 0) {
            id = R.drawable.hst_file_list_folder;
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            // The extension is compared exactly as stored, with no case change, so "DOC" falls
            // through to the unknown icon; a null extension goes straight to the unknown icon.
            String lowerDocName = fileListItem.fileExName;
            if (lowerDocName == null) {
                id = R.drawable.hst_file_list_unknown;
                viewHolder.ivArrow.setVisibility(View.INVISIBLE);
            } else {
                // The extension is first mapped to an index, then the index to a drawable; an
                // unmatched extension keeps -1 and reaches default. Example: "jpeg" gives 9, which
                // gives the picture icon.
                int index = -1;
                switch (lowerDocName) {
                    case "doc":
                        index = 0;
                        break;
                    case "docx":
                        index = 1;
                        break;
                    case "xlsx":
                        index = 2;
                        break;
                    case "xls":
                        index = 3;
                        break;
                    case "ppt":
                        index = 4;
                        break;
                    case "pptx":
                        index = 5;
                        break;
                    case "pdf":
                        index = 6;
                        break;
                    case "txt":
                        index = 7;
                        break;
                    case "jpg":
                        index = 8;
                        break;
                    case "jpeg":
                        index = 9;
                        break;
                    case "bmp":
                        index = 10;
                        break;
                    case "emf":
                        index = 11;
                        break;
                    case "png":
                        index = 12;
                        break;
                    case "ico":
                        index = 13;
                        break;
                    case "gif":
                        index = 14;
                        break;
                }
                switch (index) {
                    case 0:
                    case 1:
                        id = R.drawable.hst_file_list_doc;
                        break;
                    case 2:
                    case 3:
                        id = R.drawable.hst_file_list_xls;
                        break;
                    case 4:
                    case 5:
                        id = R.drawable.hst_file_list_ppt;
                        break;
                    case 6:
                        id = R.drawable.hst_file_list_pdf;
                        break;
                    case 7:
                        id = R.drawable.hst_file_list_txt;
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        id = R.drawable.hst_file_list_picture;
                        break;
                    default:
                        id = R.drawable.hst_file_list_unknown;
                        break;
                }

                // File rows never show the arrow, whatever icon they get.
                viewHolder.ivArrow.setVisibility(View.INVISIBLE);
            }
        }
        viewHolder.ivIco.setImageResource(id);

        return convertView;
    }

}
