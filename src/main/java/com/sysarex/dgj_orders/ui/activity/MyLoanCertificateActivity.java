/*
 * Shows and submits proof that a loan tied to an investment id was paid out, where the investment
 * id comes from the launching intent. onInit sets up the photo helper and the repayment-type
 * choices, reads the extras, wires the views and starts AsyLoadata. Its result fills the form
 * through bindviewData, and the review flag in that result decides whether the form stays
 * editable. Photos picked through TakePhoto are uploaded by AsyUploadPic, and the returned URL
 * goes either to the ID card slot or to img_url_list, which add_img draws as thumbnails. commit
 * checks the form, copies the values into fields and asks for confirmation, then AsyCommit sends
 * those fields and closes the screen on success.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.example.doubledatepicker.ChooseDateTime;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.net.service.AuthJsonService;
import com.net.service.UploadFileService;
import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuApplyLoan;
import com.utils.ColorUtil;
import com.utils.DateUtil;
import com.utils.DatetimeUtil;
import com.utils.DialogUtil;
import com.utils.EdittextUtil;
import com.utils.JSONUtil;
import com.utils.KeyboardUtil;
import com.utils.LogUtil;
import com.utils.PhoneUtil;
import com.utils.RepaymentTypeUtil;
import com.utils.StringUtil;
import com.utils.TakePicUtil;
import com.utils.ToastUtil;

import java.sql.Date;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLoanCertificateActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ChooseDateTime.DateTimeListener, PopuApplyLoan.ResultListener, TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = "MyHaveFangkuanActivity";
    private View body;
    private LinearLayout img_group;
    private ImageView company_img;
    private TextView name_text;
    private TextView time_text;
    private EditText fangkuan_salary_edit;
    private EditText daikuan_term_edit;
    private TextView from_date_text;
    private EditText rate_edit;
    private EditText hk_day_edit;
    private ImageView add_img;
    private TextView head_text;
    private CircularImage head_img;
    private TextView commit_text, info_tips_text, ID_tips_text;
    private TextView company_text, huankuan_text;
    private ChooseDateTime mChooseDateTime;
    private AuthJsonService mAuthJsonService;
    /**
     * Repayment type id from the server or the popup; commit rejects any value of 0 or less as not
     * chosen.
     */
    private int repaymentType;
    private JSONArray repaymentTypeArray;
    private TakePicUtil mTakePic;
    private PopuApplyLoan mPopuApplyLoan;
    private String companyName, companyIcon;
    private int companyId;
    private ImageView Id_card_img;
    private String cardImg;
    private double rate;
    private int term;
    private String repaymentDate;
    private AlertDialog dialog;
    private String commit_img_urls;
    private int amount;
    /**
     * Payout date sent on commit, in year-month-day form with dashes; it is filled from the server
     * or by onDateTime, and commit requires it to be non-empty.
     */
    private String investTime;
    private int investId;
    /**
     * Decides where the next uploaded photo goes: true puts it in the ID card slot, false appends
     * it to img_url_list.
     */
    private boolean isClickCertifacte;
    /**
     * Proof image URLs shown as thumbnails and joined by getCommitUrls; add_img and show_imgAdd
     * limit the row to 3.
     */
    private ArrayList<String> img_url_list;
    private String pictureURL, loanMobile, loan_name_str;
    /**
     * The "images" array from the load response; AsyLoadata sets it before bindviewData runs
     * because bindviewData reads it.
     */
    private JSONArray images;
    /**
     * Controls editing for the inputs, the add button, the delete marks and the submit button; set
     * true before loading and false once a review status of 0 or 1 arrives, or after a successful
     * commit.
     */
    private boolean isEdit;
    private int loanId;
    /**
     * Review status from the server's authFlag; -1000 means none was received, and any value of 0
     * or more locks the form and the ID card picker.
     */
    private int shenhe_flag = -1000;
    /**
     * Kept when a permission check returns WAIT, so onRequestPermissionsResult can finish the
     * pending photo call.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // The TakePhoto helper is created and given the saved state before the base init runs.
        mTakePic = new TakePicUtil(mActivity, this, this);
        mTakePic.getTakePhoto().onCreate(savedInstanceState);
        super.onInit(savedInstanceState);
        mAuthJsonService = new AuthJsonService(mActivity);
        repaymentTypeArray = RepaymentTypeUtil.getRepaymentTypeData();
        // initParams must run before loadData because the request uses investId, and initView must
        // run before it because bindviewData writes into the views.
        initParams();
        initView();
        loadData();
    }

    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, investId stays 0 and the load request still goes out with it.
        if (bundle == null) {
            return;
        }
        investId = bundle.getInt("investId");
        loan_name_str = bundle.getString("loan_name_str");
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("放款证明");
        mHeadView.hideRightBtn();
        Id_card_img = (ImageView) findViewById(R.id.Id_card_img);
        Id_card_img.setOnClickListener(this);
        img_group = (LinearLayout) findViewById(R.id.img_group);
        add_img = (ImageView) findViewById(R.id.add_img);
        add_img.setOnClickListener(this);
        body = (View) findViewById(R.id.body);
        // The form stays hidden until AsyLoadata gets a non-null result.
        body.setVisibility(View.INVISIBLE);
        head_img = (CircularImage) findViewById(R.id.head_img);
        head_text = (TextView) findViewById(R.id.head_text);
        name_text = (TextView) findViewById(R.id.name_text);
        name_text.setText("");
        time_text = (TextView) findViewById(R.id.time_text);
        time_text.setText("");
        ID_tips_text = (TextView) findViewById(R.id.ID_tips_text);
        fangkuan_salary_edit = (EditText) findViewById(R.id.fangkuan_salary_edit);
        daikuan_term_edit = (EditText) findViewById(R.id.daikuan_term_edit);
        from_date_text = (TextView) findViewById(R.id.from_date_text);
        from_date_text.setOnClickListener(this);
        huankuan_text = (TextView) findViewById(R.id.huankuan_text);
        huankuan_text.setOnClickListener(this);
        rate_edit = (EditText) findViewById(R.id.rate_edit);
        commit_text = (TextView) findViewById(R.id.commit_text);
        commit_text.setOnClickListener(this);
        body.setOnTouchListener(this);
        info_tips_text = (TextView) findViewById(R.id.info_tips_text);
        company_img = (ImageView) findViewById(R.id.company_img);
        company_text = (TextView) findViewById(R.id.company_text);
        company_text.setOnClickListener(this);
        hk_day_edit = (EditText) findViewById(R.id.hk_day_edit);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Editable by default; bindviewData turns this off when the record has already been
        // submitted or approved.
        isEdit = true;
        new AsyLoadata(mActivity, "").execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.company_text:
                choose_company();
                break;
            case R.id.from_date_text:
                show_date();
                break;
            case R.id.huankuan_text:
                huankuan_way();
                break;
            case R.id.add_img:
                // The flag is set before the picker opens, so the upload result later lands in the
                // thumbnail list.
                isClickCertifacte = false;
                choose_photos();
                break;
            case R.id.Id_card_img:
                isClickCertifacte = true;
                // With status 0 (pending) or 1 (approved) the ID card tap does nothing; with -1
                // (rejected) or no status it opens the picker.
                if (shenhe_flag >= 0) return;
                choose_photos();
                break;
            case R.id.commit_text:
                commit();
                break;
            case R.id.phone_call_img:
                phone_call();
                break;
        }
    }

    private void choose_company() {
        Intent intent = new Intent(mActivity, ChooseCompanytivity.class);
        // Request code 3 is matched in onActivityResult to read the chosen company.
        mActivity.startActivityForResult(intent, 3);
    }

    private void show_date() {
        if (mChooseDateTime == null) {
            mChooseDateTime = new ChooseDateTime(mActivity);
        }
        mChooseDateTime.setDateTimeListener(this);
    }

    private void huankuan_way() {
        if (mPopuApplyLoan == null) {
            mPopuApplyLoan = new PopuApplyLoan(mActivity, false);
        }
        mPopuApplyLoan.setResultListener(this);
        mPopuApplyLoan.setData(repaymentTypeArray, 0);
        mPopuApplyLoan.showPopupWindow(body);
    }

    private void phone_call() {
        PhoneUtil.callPhone(mActivity, loanMobile + "");
    }

    /**
     * Fills every field from the "invest" object; a null object leaves the form as initView set
     * it.
     */
    public void bindviewData(JSONObject object) {
        if (object == null) return;
        String userAvatar = object.optString("userAvatar");
        String loanUserName = object.optString("loanUserName");
        repaymentDate = object.optString("repaymentDate");
        companyName = object.optString("companyName");
        companyIcon = object.optString("companyIcon");
        // -1 stands for no company when the key is absent.
        companyId = object.optInt("companyId", -1);
        int loanType = object.optInt("type");
        loanId = object.optInt("loanId");
        long loanTime = object.optLong("loanTime");
        long lIvestTime = object.optLong("investTime");
        if (lIvestTime > 0) {
            // java.sql.Date.toString gives a dash-separated year-month-day string, so a loaded
            // record can be committed without picking the date again.
            investTime = (new Date(lIvestTime)).toString();
        }
        String authFlag = object.optString("authFlag");//0显示正在审核中，1已通过审核，-1后台工作人员审核未通过
        // authFlag is parsed only when it is an integer string; otherwise shenhe_flag keeps -1000
        // and show_info_tips hides the tip.
        if (StringUtil.isIntNum(authFlag)) shenhe_flag = Integer.parseInt(authFlag);
        // For example, authFlag "0" or "1" locks the form, while "-1" leaves it open so the user
        // can upload again.
        if (shenhe_flag >= 0) isEdit = false;
        show_info_tips();
        int loan_money = object.optInt("loanAmount");//放款实际金额
        repaymentType = object.optInt("repaymentType");//还款方式
        term = object.optInt("term");
        String _explain = object.optString("image");
        cardImg = object.optString("cardImg");
        // org.json optDouble yields NaN for a missing key, and NaN fails the rate >= 0 check
        // below, so the rate field is left unchanged.
        rate = object.optDouble("rate");
        loanMobile = object.optString("loanMobile");
        mImgLoad.loadImg(Id_card_img, cardImg, R.drawable.add);
        LogUtil.d(TAG, "bindviewData==image is " + _explain);
        // The outer "images" array takes priority; the single "image" string is used only when the
        // array is absent or empty and the string is an http URL.
        if (images != null && images.length() > 0) {
            img_url_list = JSONUtil.arrayToStringList(images);
        } else {
            if (StringUtil.isHttpUrl(_explain)) {
                img_url_list = new ArrayList<String>();
                img_url_list.add(0, _explain);
            }
        }
        add_img();
        //头像
        head_img.setVisibility(View.GONE);
        head_text.setVisibility(View.GONE);
        if (StringUtil.isHttpUrl(userAvatar)) {
            head_img.setVisibility(View.VISIBLE);
            mImgLoad.loadImg(head_img, userAvatar, R.drawable.default_head);
        } else {
            head_text.setBackgroundResource(R.drawable.circle_white_shape);
            head_text.setVisibility(View.VISIBLE);
        }
        name_text.setText("");
        if (StringUtil.checkStr(loan_name_str)) {
            name_text.setText("" + loan_name_str);
        } else {
            if (StringUtil.checkStr(loanUserName)) {
                String _title = loanUserName + " - 个人消费贷";
                if (loanType == 1) {//0:个人消费贷, 1:企业经营贷
                    _title = loanUserName + " - 企业经营贷";
                }
                name_text.setText(_title);
                // The first character of the borrower name becomes the avatar letter, but only on
                // this branch, where no name was passed in through the intent.
                head_text.setText("" + loanUserName.substring(0, 1));//借款人名字
            }
        }

        show_company();
        time_text.setText(DatetimeUtil.format(loanTime));
        fangkuan_salary_edit.setText("");
        if (loan_money > 0) {
            fangkuan_salary_edit.setText("" + loan_money);
        }
        daikuan_term_edit.setText("");
        if (term > 0) {
            daikuan_term_edit.setText("" + term);
        }

        huankuan_text.setText(RepaymentTypeUtil.getLabelStr(repaymentTypeArray, repaymentType));
        String investTime_str = lIvestTime > 0 ? DateUtil.longToString(lIvestTime, "yyyy年MM月dd日") : "";
        if (StringUtil.checkStr(investTime_str)) {
            from_date_text.setText(investTime_str);
            setTextColor(from_date_text, true);
        } else {
            setTextColor(from_date_text, false);
        }
        // A rate of 0 is still shown, as "0.0".
        if (rate >= 0) {
            rate_edit.setText("" + rate);
        }
        if (StringUtil.checkStr(repaymentDate)) {
            hk_day_edit.setText(repaymentDate);
        } else {
            hk_day_edit.setHint("选填");
        }
        // Called last so the isEdit value derived from authFlag applies to all the inputs just
        // filled.
        showEditStatus();
    }

    /**
     * Colours and text follow shenhe_flag; any other value, including the -1000 default, hides the
     * tip.
     */
    private void show_info_tips() {
        //状态    0 提交，正在审核中   -1 拒绝    1 审核通过
        if (-1 == shenhe_flag) {
            info_tips_text.setTextColor(Color.parseColor("#FF0000"));
            info_tips_text.setText("审核未通过，点击图片重新上传");
        } else if (0 == shenhe_flag) {
            info_tips_text.setTextColor(Color.parseColor("#FF6600"));
            info_tips_text.setText("您已提交放款证明，正在审核中");
        } else if (1 == shenhe_flag) {
            info_tips_text.setTextColor(Color.parseColor("#11CD6E"));
            info_tips_text.setText("审核通过");
        } else {
            info_tips_text.setVisibility(View.GONE);
        }
    }

    private void showEditStatus() {
        EdittextUtil.setEditTextEditable(daikuan_term_edit, isEdit);
        EdittextUtil.setEditTextEditable(rate_edit, isEdit);
        EdittextUtil.setEditTextEditable(hk_day_edit, isEdit);
        add_img.setClickable(isEdit);
        from_date_text.setClickable(isEdit);
        from_date_text.setEnabled(isEdit);
        huankuan_text.setClickable(isEdit);
        EdittextUtil.setEditTextEditable(fangkuan_salary_edit, isEdit);
        commit_text.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    private void choose_photos() {
        mTakePic.ShowPickDialog();
    }

    /**
     * Checks run in order (amount, term, date, repayment type, rate, images), and the first
     * failure shows a toast and stops. Fields are overwritten only after every check passes.
     */
    private void commit() {
        String fangkuan_amount = fangkuan_salary_edit.getText().toString();
        String term_str = daikuan_term_edit.getText().toString();
        String rate_str = rate_edit.getText().toString();
        if (!StringUtil.isIntNum(fangkuan_amount)) {
            ToastUtil.showToast(mActivity, 0, "请输入放款实际金额", true);
            return;
        }
        if (!StringUtil.isIntNum(term_str)) {
            ToastUtil.showToast(mActivity, 0, "请输入输入贷款期限", true);
            return;
        }
        if (!StringUtil.checkStr(investTime)) {
            ToastUtil.showToast(mActivity, 0, "请选择放款时间", true);
            return;
        }
        if (repaymentType <= 0) {
            ToastUtil.showToast(mActivity, 0, "请输入还款方式", true);
            return;
        }
        if (!StringUtil.isPointNum(rate_str)) {
            ToastUtil.showToast(mActivity, 0, "请输入月息/管理费", true);
            return;
        }
        commit_img_urls = getCommitUrls();
        if (!StringUtil.checkStr(commit_img_urls)) {
            ToastUtil.showToast(mActivity, 0, "请上传放款证明", true);
            return;
        }
        amount = Integer.parseInt(fangkuan_amount);
        // The rate is reset and then re-parsed, so the value sent is always the one in the field,
        // not the one loaded from the server.
        rate = 0;
        if (StringUtil.isPointNum(rate_str)) rate = Double.parseDouble(rate_str);
        repaymentDate = hk_day_edit.getText().toString();
        // If term_str is not accepted by isPointNum, term keeps its earlier value.
        if (StringUtil.isPointNum(term_str)) {
            term = Integer.parseInt(term_str);
        }
        alertCommit();
    }

    /**
     * Joins only the entries that pass isHttpUrl, each followed by a comma. For example, two valid
     * URLs a and b give "a,b,". A null or empty list gives null, which commit rejects.
     */
    private String getCommitUrls() {
        if (img_url_list == null) return null;
        if (img_url_list.size() <= 0) return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < img_url_list.size(); i++) {
            String img_url = img_url_list.get(i);
            if (StringUtil.isHttpUrl(img_url)) builder.append(img_url + ",");
        }
        return builder.toString();
    }

    private void alertCommit() {
        // The dialog is stored in a field so the confirm handler can dismiss it before starting
        // the upload.
        dialog = DialogUtil.showConfirmCancleDialog(mActivity, "放款证明将提交到后台工作人员核实，确定提交吗？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                new AsyCommit(mActivity, "").execute();
            }
        });
    }

    private void show_company() {
        if (StringUtil.checkStr(companyName)) {
            company_text.setText("" + companyName);
            setTextColor(company_text, true);
        } else {
            company_text.setText("请选择您的公司");
            setTextColor(company_text, false);
        }
        // The logo is shown only for an http URL; otherwise it is hidden.
        if (StringUtil.isHttpUrl(companyIcon)) {
            company_img.setVisibility(View.VISIBLE);
            mImgLoad.loadImg(company_img, companyIcon, R.drawable.fangkuai_tuzi);
        } else {
            company_img.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the title colour for a real value and the hint colour for a placeholder.
     */
    private void setTextColor(TextView textView, boolean is_darkStyle) {
        int res_id = R.color.edit_text_color_hint;
        if (is_darkStyle) res_id = R.color.title_text_color;
        textView.setTextColor(ColorUtil.getColor(mActivity, res_id));
    }

    private class AsyLoadata extends MyAsyncTask {

        protected AsyLoadata(Context _mActivity, String titles_str) {
            super(_mActivity, titles_str);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // The result is expected to be a JSONObject holding an "images" array and an "invest"
            // object.
            return mAuthJsonService.index2_getInvestInfo(investId);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            LogUtil.d(TAG, "loadData()==result is " + result + ",investId is " + investId);
            if (result == null) return;
            JSONObject data_object = (JSONObject) result;
            body.setVisibility(View.VISIBLE);
            images = data_object.optJSONArray("images");
            bindviewData(data_object.optJSONObject("invest"));
        }

    }

    private class AsyCommit extends MyAsyncTask {
        protected AsyCommit(Context _mActivity, String titles_str) {
            super(_mActivity, titles_str);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // Sends the field values that commit prepared; commit_img_urls keeps its trailing
            // comma.
            return mAuthJsonService.index2_addInvestInfo(investId, amount, term, investTime, repaymentType, rate, commit_img_urls, cardImg, repaymentDate, companyId, companyName);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The result is unboxed as a Boolean; on false nothing changes and the form stays open
            // for another try.
            boolean isSuccess = (boolean) result;
            if (isSuccess) {
                isEdit = false;
                showEditStatus();
                // Sets a shared flag before the screen closes.
                GlobalFlag.is_fangkuan_success = true;
                finish();
                ToastUtil.showToast(mActivity, 0, "提交成功", true);
            }
        }
    }

    /**
     * Uploads one local picture file and places the returned URL according to isClickCertifacte.
     */
    private class AsyUploadPic extends MyAsyncTask {
        String pic;

        protected AsyUploadPic(Context _mActivity, String titles_str, String pic_path) {
            super(_mActivity, titles_str);
            this.pic = pic_path;
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return new UploadFileService(mActivity).upload_pictures(pic);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            LogUtil.d(TAG, "AsyUploadPic==result is " + result);
            JSONObject object = (JSONObject) result;
            if (object == null) return;
            int code = object.optInt("code");
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                String message = data.optString("message");
                JSONArray pictures = data.optJSONArray("pictures");
                pictureURL = data.optString("pictureURL");
                // The server message is shown whatever the code is.
                if (StringUtil.checkStr(message)) ToastUtil.showToast(mActivity, 0, message, true);
                // The full URL is pictureURL followed by the first name in pictures, and it is
                // stored only when the code is 200.
                if (200 == code && pictures != null) {
                    String _pic = pictures.optString(0);
                    if (isClickCertifacte) {
                        cardImg = pictureURL + _pic;
                        mImgLoad.loadImg(Id_card_img, cardImg, R.drawable.add);
                    } else {
                        addImgUrlToArray(pictureURL + _pic);
                        add_img();
                    }
                }
            }
        }
    }

    private void showPicImg(String pic_path) {
        if (!StringUtil.checkStr(pic_path)) return;
        new AsyUploadPic(mActivity, "", pic_path).execute();
    }

    /**
     * Rebuilds the thumbnail row from img_url_list. When the list is null or empty, only the add
     * button is updated and the row is not cleared.
     */
    private void add_img() {
        show_imgAdd();
        if (img_url_list == null) return;
        if (img_url_list.size() <= 0) return;
        img_group.removeAllViews();
        for (int i = 0; i < img_url_list.size(); i++) {
            final String url = img_url_list.get(i);
            final View view = mInflater.inflate(R.layout.upload_img_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            final View del_img = view.findViewById(R.id.del_img);
            if (isEdit) {
                del_img.setVisibility(View.VISIBLE);
            } else {
                del_img.setVisibility(View.GONE);
            }
            // The tag holds the index, but the delete handler uses it only for a negative check.
            del_img.setTag(i);
            del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (position < 0) return;
                    // ArrayList.remove(Object) removes the first equal string, so this stays
                    // correct after earlier deletions shift the indexes; if the same URL appears
                    // twice, the first copy is removed.
                    img_url_list.remove(url);
                    img_group.removeView(view);//删除视图
                    show_imgAdd();
                }
            });
            mImgLoad.loadImg(img, url, 0);
            img_group.addView(view);
        }
    }

    private void show_imgAdd() {
        // Exactly 3 images hide the add button, and each delete brings it back through show_imgAdd
        // when editing is allowed.
        if (img_url_list != null && img_url_list.size() == 3) {
            add_img.setVisibility(View.GONE);
        } else {
            if (isEdit) {
                add_img.setVisibility(View.VISIBLE);
            } else {
                add_img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores URLs rejected by checkStr and creates the list on first use.
     */
    private void addImgUrlToArray(String img_url) {
        if (!StringUtil.checkStr(img_url)) return;
        if (img_url_list == null) img_url_list = new ArrayList<String>();
        img_url_list.add(img_url);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id != R.id.fangkuan_salary_edit || id != R.id.daikuan_term_edit || id != R.id.rate_edit) {
            KeyboardUtil.hideBoard(mActivity, (ViewGroup) body);
        }
        return false;
    }

    @Override
    public void onDateTime(int year1, int month, int day) {
        LogUtil.d(TAG, "year is " + year1 + ",month is " + month + ",day is " + day);
        // The picker's month is zero-based, so month 0 is shown and sent as 1; the stored value is
        // not zero-padded.
        String time = year1 + "年" + (month + 1) + "月" + day + "日";
        investTime = year1 + "-" + (month + 1) + "-" + day;
        from_date_text.setText(time);
        setTextColor(from_date_text, true);
    }

    @Override
    public void onResult(int position, String label, int repaymentType) {
        // Stores the chosen id for commit, which requires it to be greater than 0.
        this.repaymentType = repaymentType;
        huankuan_text.setText("" + label);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state so a photo flow interrupted by process death can resume.
        mTakePic.getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only code 3 (company choice) is handled here, and a null intent, for example when the
        // user backs out, keeps the current company. All other codes go to TakePhoto and then to
        // the base class.
        if (3 == requestCode) {
            if (intent != null) {
                companyIcon = intent.getStringExtra("companyIco");
                companyName = intent.getStringExtra("company_name");
                // Missing extras give a null name or icon and a companyId of -1, which
                // show_company shows as the placeholder.
                companyId = intent.getIntExtra("companyId", -1);
                show_company();
            }
        } else {
            mTakePic.getTakePhoto().onActivityResult(requestCode, resultCode, intent);
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.my_loan_certificate;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored invokeParam lets PermissionManager resume the photo action that was waiting
        // for this grant.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed file is uploaded, and showPicImg skips an empty path.
        String pic_path = result.getImage().getCompressPath();
        showPicImg(pic_path);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastUtil.showToast(mActivity, 0, "takeFail " + msg, true);
    }

    @Override
    public void takeCancel() {
        ToastUtil.showToast(mActivity, 0, "takeCancel ", true);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means permission was requested, so the parameters are kept for when the
        // grant result arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
