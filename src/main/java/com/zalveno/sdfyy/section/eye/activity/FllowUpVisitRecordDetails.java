/*
 * Shows one saved follow-up visit record as a read-only questionnaire. It reads "f_id" and
 * "f_checktime" from the launching intent's extras and uses the check time as the screen title. It
 * then fetches the record's detail list and, when errcode is "0", draws each question as a
 * numbered title followed by options marked from the returned selections. Network errors and other
 * codes leave the content area empty.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.OptionDetails;
import com.zalveno.sdfyy.section.eye.javabean.QuestionnaireDetails;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FllowUpVisitRecordDetails extends BaseTitleActivity {
    private Bundle bundle;
    private List<QuestionnaireDetails> followUpDetails;

    private LinearLayout content;

    @Override
    protected void setTitlename() {

    }

    @Override
    protected void initView() {
        titleRightVisible(false, true);
        // The bundle must be loaded here before titleName and the request read "f_check time" and
        // "f_id" from it.
        getByIntent();

        content = (LinearLayout) findViewById(R.id.ll_layout);
        titleName.setText(bundle.getString("f_checktime"));

    }

    private void getByIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();

        }
    }

    @Override
    protected void initData() {
        selectFollowUpDatta();
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_return_vist_record_details;

    }

    private void selectFollowUpDatta() {

        HttpBean httpBean = new HttpBean("http://api.followup.example:18088/v2/visit/show");
        httpBean.addRequstParams("id", bundle.getString("f_id"));
        httpBean.addRequstParams("token", Utils.getToken(this));
        Http.httpRequst(httpBean, this, new Http.HttpCallBack() {

            @Override
            public void success(String result) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        // optString gives an empty string when "detail_list" is missing, and when
                        // parsing yields null nothing is drawn.
                        followUpDetails = gson.fromJson(jsonObject.optString("detail_list"),
                                new TypeToken<List<QuestionnaireDetails>>() {
                                }.getType());
                        if (followUpDetails != null) {
                            setData(followUpDetails, content);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void setData(List<QuestionnaireDetails> followUpDetails, LinearLayout layout) {
        for (int i = 0; i < followUpDetails.size(); i++) {
            QuestionnaireDetails questionnaireDetails = followUpDetails.get(i);
            TextView textView = new TextView(this);
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(this, R.color.subline_c));
            textView.setPadding(0, 10, 0, 0);
            // Numbering and line-break handling match the entry screen, so a record reads the same
            // way as the form it came from.
            String titleStr = (i + 1 + "." + questionnaireDetails.getTitle()).replace("\\n", "\n");
            textView.setText(titleStr);
            layout.addView(textView);
            // Uses the same type codes as the entry screen: 1 is single choice, 2 is multiple
            // choice and 3 is free text. Other types show only the title.
            switch (questionnaireDetails.getType()) {
                case 1:
                    createRadioGroup(questionnaireDetails, layout);
                    break;
                case 2:
                    createCheckBox(questionnaireDetails, layout);
                    break;
                case 3:
                    createEditText(questionnaireDetails, layout);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For free-text questions, each returned option's content is shown as plain text instead of an
     * input field.
     */
    private void createEditText(QuestionnaireDetails questionnaireDetails, LinearLayout layout) {
        for (int i = 0; i < questionnaireDetails.getOptions().size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextColor(ContextCompat.getColor(this, R.color.caption_c));
            textView.setTextSize(16);
            textView.setText(questionnaireDetails.getOptions().get(i).getContent());
            layout.addView(textView);
        }
    }


    private void createCheckBox(QuestionnaireDetails questionnaireDetails, LinearLayout layout) {
        for (int i = 0; i < questionnaireDetails.getOptions().size(); i++) {
            OptionDetails optionDetails = questionnaireDetails.getOptions().get(i);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setTextSize(16);
            checkBox.setText(optionDetails.getContent_name());
            checkBox.setTextColor(ContextCompat.getColor(this, R.color.caption_c));
            // A selection is marked by the string "1" in isselected, and any other value leaves
            // the option unchecked.
            if (optionDetails.getIsselected().equals("1")) {
                checkBox.setChecked(true);
            }
            // Making the checkbox unclickable stops taps from changing the displayed record.
            checkBox.setClickable(false);
            layout.addView(checkBox);
        }
    }

    /**
     * Buttons are checked as they are added, so an option whose isselected is "1" appears selected
     * in the group. These buttons get no id and no listener.
     */
    private void createRadioGroup(QuestionnaireDetails questionnaireDetails, LinearLayout layout) {
        RadioGroup radioGroup = new RadioGroup(this);
        for (int i = 0; i < questionnaireDetails.getOptions().size(); i++) {
            OptionDetails option = questionnaireDetails.getOptions().get(i);
            RadioButton radioButton = new RadioButton(this);
            radioButton.setTextSize(16);
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.caption_c));
            radioButton.setText(option.getContent_name());
            if (option.getIsselected().equals("1")) {
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton);
        }
        layout.addView(radioGroup);
    }
}
