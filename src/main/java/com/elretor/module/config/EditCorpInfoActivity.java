/*
 * Edits the current company's name, address, website, phone, industry and size. On start it shows
 * the cached company record at once and asks the corp manager to fetch a fresh one; the fetch
 * result arrives through OnGetCompanyInfo and is redrawn on the UI handler. Saving validates the
 * fields, writes them into the record and sends an update tagged with a new sequence number.
 * OnSetCompanyInfo matches the reply by that number and posts success or an error code to
 * MyHandleMsg. Industry and size come back from picker screens through onActivityResult, and
 * leaving after changes asks for confirmation.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task.IdGenerator;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.EditCorpItemView;

/**
 * 编辑企业信息主页面
 */
public class EditCorpInfoActivity extends AbsBaseActivity {

    EditCorpItemView telView;
    EditCorpItemView addressView;
    EditCorpItemView webView;
    /**
     * Set by a picker result, a save attempt or a changed name; once true it stays true for the
     * life of the screen and makes confirmExit ask before leaving.
     */
    boolean edited;

    private EditCorpItemView industryView;
    private EditCorpItemView sizeView;
    private Button finishButton;
    private View submitView;
    /**
     * Indexes into the corp_industry and corp_size arrays, with -1 meaning unset; industryIndex is
     * converted back to the server's coded value on submit.
     */
    private int industryIndex = -1;
    private int sizeIndex = -1;
    EditCorpItemView nameView;



    CorpMaskItem corpInfo;
    /**
     * Sequence numbers from IdGenerator; submitSeq lets OnSetCompanyInfo ignore update replies
     * that belong to other requests.
     */
    private int requestSeq;
    private int submitSeq;

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        // Every message hides the waiting dialog, since each one ends the fetch or update that was
        // waiting.
        HideWaitDialog();
        // -220 comes from a failed fetch, 5 carries the fresh record and 7 is update success. Any
        // other code except -4 is the network result sent by OnSetCompanyInfo, with the error code
        // in obj; e.g. result 0 with error 107000064 arrives as what 0 and shows the
        // sensitive-name toast.
        if (msg.what == -220) {
            ToastUtil.showText(mContext, "网络不佳,刷新失败");
        } else if (msg.what == 5) {
            corpInfo = (CorpMaskItem) msg.obj;
            showCorpInfo();
        } else if (msg.what == 7) {
            ToastUtil.showText(mContext, getString(R.string.edit_succeed));
            // RESULT_OK tells the caller that the company data changed.
            setResult(RESULT_OK);
            finish();
        } else if(msg.what == -4) {
            showToast("当前网络不佳,修改失败");
        } else {
            int errCode = (Integer) msg.obj;
            switch (errCode) {
                case 107000064://有敏感词的错误码
                    showToast(getResources().getString(R.string.corp_sensitive_name));
                    // Edit state 0 is the one checkTel sets for invalid input, so the name field
                    // is marked the same way as a failed check.
                    nameView.setEditState(0);
                    break;
                case 25:// 参数错误
                    String errString = IMOApp.getInstance().getCorpManager().getErrorMessage(errCode);
                    showToast(
                            TextUtils.isEmpty(errString) ? "未知错误" + errCode : errString);
                    nameView.setEditState(0);
                    break;
                default:
                    showToast(IMOApp.getInstance().getCorpManager().getErrorMessage(errCode));
                    break;
            }
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_edit_corp_info);
        addressView = (EditCorpItemView) findViewById(R.id.eciv_address);
        industryView = (EditCorpItemView) findViewById(R.id.eciv_industry);
        nameView = (EditCorpItemView) findViewById(R.id.eciv_name);
        sizeView = (EditCorpItemView) findViewById(R.id.eciv_size);
        telView = (EditCorpItemView) findViewById(R.id.eciv_tel);
        webView = (EditCorpItemView) findViewById(R.id.eciv_web);
        submitView = findViewById(R.id.btn_submit);
        finishButton = (Button) findViewById(R.id.btn_finish);
        telView.setInputType(InputType.TYPE_CLASS_PHONE);
        // requestCorpInfo reads the cached record before starting the fetch, so the next
        // showCorpInfo can fill the fields at once; with no cache corpInfo is null and the fields
        // stay blank until message 5.
        requestCorpInfo();
        showCorpInfo();

    }

    private void requestCorpInfo() {
        corpInfo = IMOApp.getInstance().getCorpManager().getCorp(NetworkConstants.cid);
        requestSeq = IdGenerator.nextCounter();
        IMOApp.getInstance().getCorpManager().fetchCorpInfo(NetworkConstants.cid,NetworkConstants.uid,requestSeq);
    }

    /**
     * 显示企业信息
     */
    private void showCorpInfo() {
        // Each text field gets edit state 2 when its value is empty, and state 1 plus its text
        // otherwise.
        if (corpInfo != null) {

            // 设置名称
            String cnName = corpInfo.getCnName();
            if (TextUtils.isEmpty(cnName)) {
                nameView.setEditState(2);
            }
            else {
                nameView.setText(cnName);
                nameView.setEditState(1);
            }

            // 设置地址
            String address = corpInfo.getAddr();
            if (TextUtils.isEmpty(address)) {
                addressView.setEditState(2);
            }
            else {
                addressView.setEditState(1);
                addressView.setText(address);
            }

            // 设置网址
            String website = corpInfo.getWebsite();
            if (TextUtils.isEmpty(website)) {
                webView.setEditState(2);
            } else {
                webView.setEditState(1);
                webView.setText(website);
            }

            // 设置电话
            String tel = corpInfo.getTel();
            if (TextUtils.isEmpty(tel)) {
                telView.setEditState(2);
            }
            else {
                telView.setEditState(1);
                telView.setText(tel);
            }

            // 设置行业
            int industry = corpInfo.getIndustry();
            // Coded values are 1000 plus 100 per index, e.g. 1300 gives (1300-1000)/100 = 3;
            // smaller values are used as the index as they are, and submitCorpInfo does the
            // reverse.
            if (industry > 999) { // 大于999的行业值换算为数组下标
                industry = (industry - 1000) / 100;
            }
            if (-1 == industry) {
                industryView.setEditState(2);
                industryView.setText("");
            } else {
                String[] industryArray = getResources().getStringArray(R.array.corp_industry);
                // An index past the array end shows the field as empty, but industryIndex still
                // keeps that value.
                if (industry < industryArray.length) {
                    industryView.setEditState(1);
                    industryView.setText(industryArray[industry]);
                }
                else {
                    industryView.setEditState(2);
                }
            }
            // Stored so that a later submit can re-encode it even if the user never opens the
            // industry picker.
            industryIndex = industry;
            // 设置规模

            int size = corpInfo.getSize();
            if (-1 == size) {
                sizeView.setEditState(2);
                sizeView.setText("");
            } else {
                String[] sizeArray = getResources().getStringArray(R.array.corp_size);

                if (size < sizeArray.length) {
                    sizeView.setEditState(1);
                    sizeView.setText(sizeArray[size]);
                } else {
                    sizeView.setEditState(2);
                }
            }
            sizeIndex = size;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    final void confirmExit() {
        // Only the name is compared with the loaded record, with a null record counting as an
        // empty name; changes to other typed fields count only once a save attempt or picker
        // result sets edited.
        if (!TextUtils.equals(nameView.getText(),corpInfo == null ? "" : corpInfo.getCnName())) {
            edited = true;
        }
        if (edited) {
            ConfirmCancelDialog cancelDialog = new ConfirmCancelDialog(this);
            cancelDialog.setMessage(getResources().getString(
                    R.string.corp_edit_info_ask));
            cancelDialog.setSureText(getResources().getString(R.string.ok));
            cancelDialog.setCancelText(getResources().getString(R.string.cancel));
            cancelDialog.setSureClickListener(new EditCorpInfoDialogConfirmListener(this,cancelDialog));
            cancelDialog.setCancelClickListener(new EditCorpInfoDialogCancelListener(this,cancelDialog));

            cancelDialog.show();
        } else
            finish();
    }

    final void submitCorpInfo() {
        // edited is set before validation, so even a rejected save makes back ask for
        // confirmation.
        edited = true;
        String sName = nameView.getText();
        if(TextUtils.isEmpty(sName))
        {
            nameView.setEditState(0);
            showToast(getResources().getString(R.string.corp_empty_name));
        }
        else if (!checkName(sName)){
            showToast(getResources().getString(R.string.corp_has_illegal_char));
        }
        else{
            String sTel = telView.getText();
            if (!checkTel(sTel)) {
                showToast(getResources().getString(R.string.corp_has_illegal_char));
            } else {
                String sAddress = addressView.getText();
                if(!checkAddress(sAddress)){
                    showToast(getResources().getString(R.string.corp_has_illegal_char));
                }else{
                    // A null record also blocks the save, because the fields are written into it;
                    // both cases show the same poor-network toast.
                    if (!ConnectionChangeReceiver.isConnected(IMOApp.getInstance()) || corpInfo == null) {
                        ToastUtil.showCustomToastView(mContext, "出错了", "当前网络不佳", 0, false);
                    } else {
                        String sWeb = webView.getText();
                        corpInfo.setCnName(sName);
                        corpInfo.setTel(sTel);
                        corpInfo.setAddr(sAddress);
                        corpInfo.setWebsite(sWeb);

                        int industryValue;
                        // An unset index keeps the record's current industry; otherwise index 3 is
                        // sent as 3*100+1000 = 1300, the form that showCorpInfo decodes.
                        if (-1 == industryIndex) {
                            industryValue = corpInfo.getIndustry();
                        } else {
                            industryValue = (industryIndex * 100 + 1000);
                        }
                        corpInfo.setIndustry(industryValue);
                        corpInfo.setAuditStatus(sizeIndex);

                        // A fresh sequence per submit means a late reply to an earlier submit no
                        // longer matches submitSeq and is dropped.
                        submitSeq = IdGenerator.nextCounter();

                        IMOApp.getInstance().getCorpManager().updateCorpInfo(corpInfo, NetworkConstants.cid,NetworkConstants.uid,submitSeq);
                        ShowWaitingDialog("");
                    }
                }
            }
        }
    }

    private void showToast(String text) {
        ToastUtil.showCustomToastView(this, "", text, 0,false);
    }
    //匹配数字和-
    final boolean checkTel(String teltext) {
        if (TextUtils.isEmpty(teltext)) {
            telView.setEditState(2);
        } else {
            // Only digits and hyphens pass, e.g. "010-1234" passes and "+86 10" fails; an empty
            // phone is allowed and only marked with state 2.
            if (!teltext.matches("^[0-9-]+$")) {
                telView.setEditState(0);
                return false;
            } else {
                telView.setEditState(1);
            }
        }
        return true;
    }
    //地址不做内容校验，总是通过
    final boolean checkAddress(String addrtext) {
        if (TextUtils.isEmpty(addrtext)) {
            addressView.setEditState(2);
        } else {
            addressView.setEditState(1);
        }
        return true;
    }

    /**
     * Empty names fail with state 2, but submitCorpInfo checks emptiness first, so from there this
     * only marks a non-empty name with state 1 and returns true.
     */
    final boolean checkName(String nametext) {
        if (TextUtils.isEmpty(nametext)) {
            nameView.setEditState(2);
            return false;
        } else {
            nameView.setEditState(1);
        }
        return true;
    }//企业名称



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Pickers report the chosen text in "result" and its position in "index"; a reply
            // missing either is ignored and leaves edited as it was.
            String text = data.getStringExtra("result");
            int index = data.getIntExtra("index",-1);
            if (!TextUtils.isEmpty(text) && index!=-1) {
                if (requestCode == 2) {//规模
                    sizeView.setText(text);
                    sizeIndex = index;
                    sizeView.setEditState(1);
                } else if (requestCode == 3) {//行业
                    industryView.setText(text);
                    industryIndex = index;
                    industryView.setEditState(1);
                }
                edited = true;
            }
        }
    }

    /**
     * 设置公司信息返回结果
     */
    public void OnSetCompanyInfo(Integer netRet, Integer errorCode,
                                 Integer seq) {
        // seq is unboxed for the comparison with submitSeq, so replies carrying other sequence
        // numbers do nothing.
        if(submitSeq == seq){
            AppLog.logError("EditCorpInfoActivity", "OnSetCompanyInfo ret:" + netRet + "errorCode:" + errorCode);
            if (netRet == 0) {
                if (errorCode == 0) {
                    getMyUIHandler().obtainMessage(7).sendToTarget();
                } else {
                    // On any failure the corp cache is cleared, and the network result becomes the
                    // message code with the error code as obj; when netRet is 0 that is what 0.
                    IMOApp.getInstance().getCorpManager().clearCorpCache();
                    getMyUIHandler().obtainMessage(netRet,errorCode).sendToTarget();
                }
            } else {
                IMOApp.getInstance().getCorpManager().clearCorpCache();
                getMyUIHandler().obtainMessage(netRet,errorCode).sendToTarget();
            }
        }
    }

    public void OnGetCompanyInfo(Integer netRet, Integer errorCode, Integer seq){
        if (netRet == 0) {
                // On success the cache is cleared and the record is read again from the corp
                // manager, then handed to the UI thread as message 5; a non-zero result posts -220
                // instead.
                IMOApp.getInstance().getCorpManager().clearCorpCache();
                CorpMaskItem info = IMOApp.getInstance().getCorpManager().getCorp(NetworkConstants.cid);
            AppLog.logError("EditCorpInfoActivity", info.toString());
                getMyUIHandler().obtainMessage(5,info).sendToTarget();
            } else {
                getMyUIHandler().obtainMessage(-220).sendToTarget();
            }
    }

    @Override
    protected void bindEvents() {
        // Both listeners are bound by method name, so OnGetCompanyInfo and OnSetCompanyInfo must
        // keep these names and stay public.
        IMOApp.getInstance().getCorpManager().corpInfoResultListener.bind(this, "OnGetCompanyInfo");
        IMOApp.getInstance().getCorpManager().corpUpdateResultListener.bind(this, "OnSetCompanyInfo");
    }


    @Override
    protected void unBindEvents() {
        IMOApp.getInstance().getCorpManager().corpInfoResultListener.unbind(this);
        IMOApp.getInstance().getCorpManager().corpUpdateResultListener.unbind(this);
    }


    @Override
    protected void registerEvents() {
        finishButton.setOnClickListener(new EditCorpInfoSaveListener(this));
        submitView.setOnClickListener(new EditCorpInfoRefreshListener(this));
        sizeView.setOnClickListener1(new CorpSizeSelectListener(this));
        industryView.setOnClickListener1(new CorpIndustrySelectListener(this));
        nameView.setOnEditFocusChangedListener(new EditCorpDescFocusListener(this));
        addressView.setOnEditFocusChangedListener(new EditCorpTitleFocusListener(this));
        telView.setOnEditFocusChangedListener(new EditCorpAddressFocusListener(this));
        webView.setOnEditFocusChangedListener(new EditCorpNameFocusListener(this));



    }
}
