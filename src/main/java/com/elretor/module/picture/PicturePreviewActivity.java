/*
 * Full-screen pager for previewing pictures and toggling which ones are picked. loadData takes the
 * path list and the current selection out of ObjectStore by the keys in the launch intent and
 * fills allUrls and selectedUrls. The select box, the original checkbox and the count badge act on
 * the page currently shown, with at most PictureListActivity.maxSelectCount picks. Every exit,
 * including back and cancel, goes through finishWithResult, which stores selectedUrls in
 * ObjectStore and returns its key with the original flag and the count.
 */
package com.elretor.module.picture;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.ObjectStore;
import com.elretor.util.ToastUtil;
import com.elretor.view.photoview.HackyViewPager;
import com.elretor.view.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class PicturePreviewActivity extends AbsBaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener, PhotoPagerAdapter.OnImageClickListener {

    private HackyViewPager pager;
    private PhotoPagerAdapter previewAdapter;
    private CheckBox selectCheckBox, originalCheckBox;
    // 图片列表
    private PictureSelection allUrls = new PictureSelection();

    // 被选中的图片
    private PictureSelection selectedUrls = new PictureSelection();
    private TextView countView, positionView, originalView;
    private View topBar, bottomBar;
    private Animation scaleAnimation;
    // 选择的条目数
    private int selectedCount;
    // 从哪进行的预览（0）相册 （1）聊天窗口
    private int listType;
    /**
     * -1 means no particular picture was tapped, so the pager stays on its first page.
     */
    private int position = -1;
    private boolean showOriginal;

    @Override
    protected void installViews() {
        setContentView(R.layout.pictures_preview);
        pager = (HackyViewPager) findViewById(R.id.hvp_imgs);
        countView = (TextView) findViewById(R.id.tv_count);
        countView.setVisibility(View.GONE);
        positionView = (TextView) findViewById(R.id.tv_position);
        positionView.setVisibility(View.GONE);
        selectCheckBox = (CheckBox) findViewById(R.id.cb_checked);
        originalCheckBox = (CheckBox) findViewById(R.id.cb_original);
        originalView = (TextView) findViewById(R.id.tv_original);

        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.pic_pre_scale);

        topBar = findViewById(R.id.fl_top);
        bottomBar = findViewById(R.id.rl_bottom);

        // 设置监听
        topBar.setOnTouchListener(this);
        bottomBar.setOnTouchListener(this);
        pager.setOnPageChangeListener(this);

        // The adapter gets the live list of allUrls while it is still empty; loadData fills it and
        // then calls notifyDataSetChanged.
        previewAdapter = new PhotoPagerAdapter(this, allUrls.getItems());
        previewAdapter.setImgClickListener(this);
        pager.setAdapter(previewAdapter);

        // Must run before the check below, because it sets showOriginal from the intent.
        loadData();

        // 不显示“原图”选项
        if (!showOriginal) {
            originalCheckBox.setVisibility(View.GONE);
            originalView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        // The path list and the selection arrive as ObjectStore keys in the extras and are removed
        // from the store as they are read. The selection must be present, since its size is read
        // before any null check.
        Intent intent = getIntent();

        // 是否显示“原图”选项
        showOriginal = getIntent().getBooleanExtra("original", true);

        // 获取全部路径
        ArrayList<String> allPaths = (ArrayList<String>) ObjectStore.getInstance().remove(intent.getStringExtra("urls"));

        // 获取已经被选中的数据
        PictureSelection selection = (PictureSelection) ObjectStore.getInstance().remove(intent.getStringExtra("status_urls"));
        position = intent.getIntExtra("position", -1);

        // 已勾选的图片数量
        selectedCount = selection.size();

        // 请求类型
        listType = intent.getIntExtra("type", 0);

        // 记录已勾选图片个数
        if (selectedCount != 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(selectedCount + "");
        }
        // Type 0 previews only the pictures already picked, so both lists start as copies of the
        // selection. Otherwise all passed paths are paged, and the selection only marks which ones
        // are picked.
        if (listType == 0) {
            // (0)相册 （1）聊天窗口
            allUrls.addAllFrom(selection);
            selectedUrls.addAllFrom(selection);
        } else {
            if (null != allPaths && allPaths.size() > 0) {
                allUrls.addAll(allPaths);
            }
            if (selection != null && selection.size() > 0) {
                selectedUrls.addAllFrom(selection);
            }
        }

        previewAdapter.notifyDataSetChanged();
        // A tapped picture opens on its own page, with its box checked if it is already picked;
        // the position must lie inside allUrls.
        if (-1 != position) {
            pager.setCurrentItem(position);// 如果点击了具体项，先显示这一项
            if (isSelected((String) allUrls.get(position))) {
                selectCheckBox.setChecked(true);
            }
            updatePositionText(position);
        }

    }

    public boolean isSelected(String path) {
        // An empty or null path is never reported as picked.
        return TextUtils.isEmpty(path) ? false : selectedUrls.contains(path);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // With nothing picked, the page on screen is added, so sending always carries at
                // least one picture.
                if (selectedCount <= 0) {
                    selectedUrls.add(allUrls.get(pager.getCurrentItem()));// 如果当前无选中项,则将当前图片添加到选中列表

                }

                finishWithResult(RESULT_OK);// 发送图片

                break;
            case R.id.btn_goback:

                finishWithResult(RESULT_CANCELED);// 放弃操作，原样返回
                break;
            case R.id.cb_checked:// 选中
                toggleSelection(true);
                break;
            case R.id.cb_original:
                int cPosition = pager.getCurrentItem();
                String cUrl = (String) allUrls.get(cPosition);
                updateOriginalSize(cUrl);
                // Checking the original box also picks the current picture if it is not picked
                // yet; a picture already picked stays picked.
                if (originalCheckBox.isChecked()) {// 选中原图时同时勾选当前图
                    toggleSelection(false);
                }
                break;

        }

    }

    private void finishWithResult(int resultOk) {
        Intent intent = new Intent();
        // The selection travels as an ObjectStore key rather than inside the intent.
        intent.putExtra("status_urls", ObjectStore.getInstance().store(selectedUrls));// 存储选择的图片并传递其引用标识
        intent.putExtra("need_original_img", originalCheckBox.isChecked());// 是否需要原图
        intent.putExtra("count", selectedCount);// 选中数量
        setResult(resultOk, intent);
        this.finish();
    }

    private void toggleSelection(boolean clickOnBox) {
        // 针对是否原图的选择做出对应的选择
        int cPosition = pager.getCurrentItem();
        String cUrl = (String) allUrls.get(cPosition);

        if (isSelected(cUrl)) {// 当前选中项
            // Only a click on the box itself can unpick; a call from the original checkbox leaves
            // a picked picture picked.
            if (clickOnBox) {
                updateSelection(cUrl, false);
                selectCheckBox.setChecked(false);
                selectedCount--;
            } else if (selectedCount > PictureListActivity.maxSelectCount) {
                showCapacityTip();
            }

        } else {
            // Refuses a new pick once the count has reached maxSelectCount; with a cap of 9 the
            // tenth pick is refused and the box is forced back to unchecked.
            if (selectedCount > PictureListActivity.maxSelectCount - 1) {// 最多选中maxSelectCount
                selectCheckBox.setChecked(false);// 已经最多，强制恢复为未选中
                showCapacityTip();
            } else {
                updateSelection(cUrl, true);
                selectCheckBox.setChecked(true);
                selectedCount++;
                selectCheckBox.setAnimation(scaleAnimation);
                selectCheckBox.startAnimation(scaleAnimation);
            }

        }

        // 记录选中数量
        if (selectedCount > 0) {
            countView.setVisibility(View.VISIBLE);
            String preNumStr = countView.getText().toString();
            countView.setText(selectedCount + "");
            String nowNumStr = selectedCount + "";
            // The badge animates only when the shown number actually changes.
            if (!nowNumStr.equals(preNumStr)) {
                countView.setAnimation(scaleAnimation);
                countView.startAnimation(scaleAnimation);
            }
        } else {
            countView.setText("");
            countView.setVisibility(View.GONE);
        }

    }

    private void showCapacityTip() {
        ToastUtil.showCustomToastView(this, "", String.format(getString(R.string.send_imgs_capacity), PictureListActivity.maxSelectCount),
                Toast.LENGTH_SHORT, false);
    }

    private void updateSelection(String uri, boolean add) {
        if (add) {
            selectedUrls.add(uri);
        } else {
            selectedUrls.remove(uri);
        }

    }

    @Override
    protected void registerEvents() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Looks up the page view tagged with this position; when none is found, setupPhotoView
        // leaves both the view and the bars untouched.
        View curr = pager.findViewWithTag(position);
        setupPhotoView(curr);
        String currUrl = (String) allUrls.get(position);
        if (isSelected(currUrl)) {
            selectCheckBox.setChecked(true);
        } else {
            selectCheckBox.setChecked(false);
        }

        updatePositionText(position);

        updateOriginalSize(currUrl);

    }

    private void setupPhotoView(View currView) {
        if (null != currView) {
            if (currView.getClass() == PhotoView.class) {
                // 设置显示模式
                ((PhotoView) currView).setScaleType(ImageView.ScaleType.CENTER);
            }

            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);

        }

    }

    private void updatePositionText(int currItem) {
        // The shown position is one-based: page 0 of 5 passes 1 and 5 to the format.
        positionView.setText(String.format(Locale.getDefault(), getString(R.string.img_position), currItem + 1, allUrls.size()));
        positionView.setVisibility(View.VISIBLE);
    }

    // 更新大小，仅对选中原图有效
    private void updateOriginalSize(String cUrl) {
        // The size is added only while the original box is checked, with the unit chosen by range.
        // Under 512 bytes the kilobyte value is rounded up and cut at the decimal point, so 300
        // bytes gives 1.0 and then 1K. Under 1048576 bytes it is rounded to the nearest kilobyte,
        // so 700000 gives 684K. The next range uses megabytes and the last gigabytes. A missing
        // file has length 0 and shows 0K.
        if (originalCheckBox.isChecked()) {
            long size = new File(cUrl).length();
            String sizeStr = "";
            if (size < 512) {
                String orgSizeStr = Math .ceil(size / 1024f ) + "";
                sizeStr = orgSizeStr.substring(0,orgSizeStr.indexOf(".")) + "K)";
            } else if (size < 1048576) {
                sizeStr = Math.round(size / 1024f) + "K)";
            } else if (size < 1262485504) {
                sizeStr = Math.round(size / 1048576f) + "M)";
            } else {
                sizeStr = Math.round(size / 1073741824f) + "G)";
            }
            originalView.setText("\u539f\u56fe" + "(" + sizeStr);
        } else {
            originalView.setText("\u539f\u56fe");
        }
    }

    public boolean onTouch(View view, MotionEvent event) {

        // Returning true consumes every touch on the top and bottom bars, so those touches never
        // reach the pager underneath.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is treated as cancel, yet the current selection and flags are still returned.
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    public void imgClick(View imgView) {
        ((PhotoView) imgView).getScaleType();
        // If either bar is showing, both are hidden; only when both are hidden does a tap show
        // both again.
        if (topBar.getVisibility() == View.VISIBLE || bottomBar.getVisibility() == View.VISIBLE) {

            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);

        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

}
