/*
 * Shows a list of TitleData parent names in which every item but the last is marked selected.
 */
package app.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.adapterbean.TitleData;

import app.view.R;

public final class TitleAdapter extends BaseListAdapter<TitleData>
{
    public TitleAdapter(Context context)
    {
        super(context);
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new TitleViewHolder();
    }

    private final class TitleViewHolder extends BaseAdapter.ViewHolder
    {
        private TextView statusText;

        private TitleViewHolder()
        {
            super(R.layout.title_item);

            statusText = (TextView) findViewById(R.id.tv_status_text);
        }

        @Override
        public void onBindView(int position)
        {
            // Selection is worked out on each bind against the current data size, so after items
            // are added the old last item turns selected when it is bound again.
            statusText.setText(TitleAdapter.this.getItem(position).getParentName());
            // 最后一项不选中
            if(position == TitleAdapter.this.getData().size()-1)
            {
                statusText.setSelected(false);
            }
            else
            {
                // Example: with three items, positions 0 and 1 are selected and position 2 is not.
                // A single item is never selected.
                statusText.setSelected(true);

            }
        }
    }

}
