/*
 * Shows the photo folders held by a PhotoSelectManager as a list. Each row shows the folder's
 * first photo as a thumbnail, its name and its photo count. The host activity assigns presenter
 * before committing the fragment, setupList builds the list during onCreateView, and a tap passes
 * the chosen folder back to the presenter.
 */
package com.belvilor.smartpark.photo.select;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment;
import com.belvilor.smartpark.photo.select.PhotoSelectManager.PhotoFolder;
import com.belvilor.smartpark.utils.ImageLoaderHelper;
import com.belvilor.smartpark.widget.view.EmptyView;

import java.util.List;

/**
 * Lists the presenter's folders. Tapping a row passes that folder to presenter.notifyFolderSelected.
 */
public class PhotoFolderFragment extends BaseFragment
{

  /**
   * Package-private so PhotoSelectActivity can assign it directly. Nothing saves it, so a fragment
   * rebuilt by the system through its no-argument constructor arrives with it null.
   */
  PhotoSelectManager presenter;

  private void setupList(View view)
  {
    // Without a presenter the list cannot be built, so the host activity is finished and the view
    // is returned unfilled.
    if (null == presenter)
    {
      Activity activity = getActivity();
      if (null != activity)
      {
        activity.finish();
      }

      return;
    }

    ListView listView = view.findViewById(R.id.list_view);
    // Resource 0 is passed because getView inflates its own row layout.
    listView.setAdapter(new FolderAdapter(getActivity(), 0, presenter.getFolders()));

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The folder is read back from the adapter, so the one passed on matches the tapped row.
        PhotoFolder item = (PhotoFolder) parent.getAdapter().getItem(position);
        presenter.notifyFolderSelected(item);
      }
    });

    // show empty tip
    EmptyView emptyView = (EmptyView) view.findViewById(R.id.view_empty);
    // This check runs once, while the view is built.
    if (presenter.getFolderCount() == 0)
    {
      emptyView.showNoData();
    }
    else
    {
      emptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_photo_folder, container, false);
    setupList(view);
    return view;
  }

  private class FolderAdapter extends ArrayAdapter<PhotoFolder>
  {
    FolderAdapter(Context context, int resource, List<PhotoFolder> data)
    {
      super(context, resource, data);
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
      if (convertView == null)
      {
        convertView = View.inflate(getActivity(), R.layout.item_photo_folder, null);
      }

      // The holder is cached on the row's tag, so recycled rows skip the findViewById lookups.
      ViewHolder holder = (ViewHolder) convertView.getTag();
      if (null == holder)
      {
        holder = new ViewHolder();
        holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
        holder.folderName = (TextView) convertView.findViewById(R.id.tv_folder_name);
        holder.fileCount = (TextView) convertView.findViewById(R.id.tv_file_count);
        convertView.setTag(holder);
      }

      PhotoFolder item = getItem(position);
      holder.folderName.setText(item.name);
      holder.fileCount.setText(
          getString(R.string.photo_choose_curr_tip, getItem(position).photos.size()));

      // The thumbnail comes from the folder's first photo, so every listed folder must hold at
      // least one photo.
      String path = item.photos.get(0).getUrl();
      ImageLoaderHelper.displayImageUrl(holder.thumbnail, path);
      return convertView;
    }

    class ViewHolder
    {
      ImageView thumbnail;
      TextView folderName;
      TextView fileCount;
    }
  }
}
