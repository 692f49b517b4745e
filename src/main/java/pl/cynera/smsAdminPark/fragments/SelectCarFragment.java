/*
 * Grid picker of car images. ImageAdapter reports a fixed 48 cells, names cell i as "auto" + i/8 +
 * (i%8 + 1), and loads each image through AdminUnit.BitmapWorkerTask. Tapping a cell passes that
 * name to the SelectInterface given to setObjects. refresh builds a fresh adapter whenever
 * activity is set, and it runs both from onCreateView and from onResume.
 */
package pl.cynera.smsAdminPark.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.Interfaces.SelectInterface;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class SelectCarFragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    LayoutInflater inflater;
    TextView selectTitle;
    private GridView list_item;
    ImageAdapter adapter;
    /**
     * Receives the picked name. While it is null, taps are ignored.
     */
    private SelectInterface select = null;

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Can be called before or after the view is built, because the click listener reads select at
     * tap time.
     */
    public void setObjects(SelectInterface select) {
        this.select = select;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_select_car, container, false);
        list_item = ((GridView) view.findViewById(R.id.list_item));
        list_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (select != null)
                    select.select(adapter.getItem(i));
            }
        });
        selectTitle = (TextView) view.findViewById(R.id.select_title);
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        // Before onCreateView, activity is null and nothing happens. After that, each call builds
        // and attaches a brand new adapter.
        if(activity!=null) {
            adapter = new ImageAdapter(activity);
            list_item.setAdapter(adapter);
        }
    }

    public class ImageAdapter extends BaseAdapter {

        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Fixed count of 6 groups of 8 images, matching the two-part naming in getItem.
            return 48;
        }

        public String getItem(int position) {
            // The group is position / 8 and the index within the group is position % 8 + 1.
            // Position 0 gives "auto01", 13 gives "auto16" and 47 gives "auto58".
            return "auto" + (position / 8) + (position % 8 + 1);
        }

        public long getItemId(int position) {
            // Every cell reports id 0; the click listener uses the position, not the id.
            return 0;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                // The 100 by 60 dp cell size is converted to pixels for the screen density, but
                // the padding of 8 below is in raw pixels.
                imageView.setLayoutParams(new AbsListView.LayoutParams((int) AdminUnit.convertDpToPixel(100, mContext), (int) AdminUnit.convertDpToPixel(60,mContext)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }

            String name = getItem(position);
            // A new task starts on every getView call, including for recycled views. Each task is
            // given this ImageView and the cell's name.
            AdminUnit.BitmapWorkerTask task = new AdminUnit.BitmapWorkerTask(imageView, activity);
            task.execute(name);
            return imageView;
        }
    }
}
