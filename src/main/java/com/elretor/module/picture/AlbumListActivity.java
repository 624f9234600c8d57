/*
 * Lists photo albums from the external MediaStore image table and returns the chosen album to the
 * caller as a result. installViews builds the list and adapter, then loadAlbums starts an
 * AlbumLoadThread. The adapter's contents are replaced when the UI handler receives message 1
 * carrying an ArrayList of AlbumItem. loadRecentAlbum and loadBucketAlbums each append items to a
 * list passed in, and a tap returns the item's id and name as "dir" and "name". Back or the cancel
 * button ends the activity with RESULT_CANCELED.
 */
package com.elretor.module.picture;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

public class AlbumListActivity extends AbsBaseActivity implements android.widget.AdapterView.OnItemClickListener {
    private final int mode = 1;
    private AlbumListAdapter adapter;
    private ListView listView;
    MediaScannerConnection scanner;

    public AlbumListActivity() {
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.album_list);
        // The scanner is only constructed here; onDestroy disconnects it if it is connected at
        // that point.
        scanner = new MediaScannerConnection(mContext, new AlbumScanClient(this));
        mTitleBar.setTexts(null, "\u9009\u62E9\u76F8\u518C", "\u53D6\u6D88");
        mTitleBar.setBtnRightText("\u53D6\u6D88");
        listView = (ListView) findViewById(R.id.lv_album);
        adapter = new AlbumListAdapter(this);
        listView.setAdapter(adapter);
        loadAlbums();
    }

    /**
     * Each call starts a new thread, so calling it twice runs two loads.
     */
    final void loadAlbums() {
        AlbumLoadThread albumloadthread = new AlbumLoadThread(this);
        albumloadthread.start();
    }

    /**
     * Appends one "recent" item built from the 90 days up to the newest photo's datetaken; the
     * time falls back to now when the table is empty.
     */
    final void loadRecentAlbum(java.util.ArrayList albums) {
        long newestTaken = System.currentTimeMillis();
        String projection[] = {
                "_id", "_data", "count(datetaken) as datetaken"
        };
        // The sort clause carries "LIMIT 0,1", so this cursor has at most one row: the newest
        // datetaken.
        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                "datetaken"
        }, null, null, "datetaken DESC LIMIT 0,1");
        int i = 0;
        // Keeps the datetaken of the last row read; with zero rows the loop exits at once and the
        // current time stays.
        do {
            if (i >= cursor.getCount())
                break;
            cursor.moveToPosition(i);
            newestTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
            i++;
        } while (true);
        cursor.close();
        // photos of the last 90 days before the newest one
        cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, (new StringBuilder()).append("_data not like '%/imo/%'").append(" and datetaken <= ").append(newestTaken).append(" and datetaken >= ").append(newestTaken - 7776000000L).toString(), null, "datetaken DESC");
        for (int j = 0; j < cursor.getCount(); j++) {
            cursor.moveToPosition(j);
            int dataColumn = cursor.getColumnIndex("_data");
            int countColumn = cursor.getColumnIndex("datetaken");
            String path = cursor.getString(dataColumn);
            String count = cursor.getString(countColumn);
            com.elretor.module.picture.AlbumListAdapter.AlbumItem item = new AlbumListAdapter.AlbumItem();
            item.name = "\u6700\u8FD1\u7167\u7247";
            // count is kept as the string the cursor returns, not parsed.
            item.count = count;
            item.path = path;
            albums.add(item);
        }
        cursor.close();

    }

    /**
     * Adds one item per bucket_id. count holds that bucket's photo count.
     */
    final void loadBucketAlbums(java.util.ArrayList albums) {
        // The aliased count(datetaken) reuses the datetaken name, so the column read below as
        // datetaken is the per-bucket count, not a date.
        String projection[] = {
                "_id", "bucket_id", "bucket_display_name", "_data", "count(datetaken) datetaken"
        };
        // the selection closes the WHERE clause to append a GROUP BY
        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data not like '%/imo/%' ) group by (bucket_id", null, "bucket_display_name DESC");
        // Rows come in descending bucket_display_name order; path is the _data of one photo from
        // that bucket.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumn = cursor.getColumnIndex("_data");
            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
            int nameColumn = cursor.getColumnIndex("bucket_display_name");
            int countColumn = cursor.getColumnIndex("datetaken");
            String path = cursor.getString(dataColumn);
            long bucketId = cursor.getLong(bucketIdColumn);
            String name = cursor.getString(nameColumn);
            String count = cursor.getString(countColumn);
            com.elretor.module.picture.AlbumListAdapter.AlbumItem item = new AlbumListAdapter.AlbumItem();
            item.name = name;
            item.count = count;
            item.path = path;
            // This bucket id goes back to the caller as "dir" when the item is tapped.
            item.id = bucketId;
            albums.add(item);
        }
        cursor.close();

    }

    @Override
    protected void registerEvents() {
        // The right title button cancels through AlbumCancelListener, and list taps go to
        // onItemClick.
        mTitleBar.setRightBtnListener(new AlbumCancelListener(this));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // PictureListActivity finishes itself when this request comes back cancelled.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        com.elretor.module.picture.AlbumListAdapter.AlbumItem item = adapter.getAlbumItem(position);
        Intent intent = new Intent();
        // The picker reads "dir" with a default of −1 and reloads recent images when it gets −1,
        // otherwise it loads that bucket.
        intent.putExtra("dir", item.id);
        intent.putExtra("name", item.name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void dispose() {
        if (listView != null)
            listView.destroyDrawingCache();
        listView = null;
        super.dispose();
    }

    @Override
    protected void MyHandleMsg(Message message) {
        switch (message.what) {
            case 1:
                // obj must be an ArrayList of AlbumItem; the adapter is cleared first, so a
                // repeated load replaces the list instead of adding to it.
                if (message.obj != null && adapter != null) {
                    adapter.clear();
                    adapter.addAll((java.util.ArrayList) message.obj);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isConnected is checked first because disconnect is only meaningful on a live connection.
        if (scanner != null && scanner.isConnected())
            scanner.disconnect();
    }
}
