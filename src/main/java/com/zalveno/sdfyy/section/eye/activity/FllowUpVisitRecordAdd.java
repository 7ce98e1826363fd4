/*
 * Builds a follow-up visit questionnaire form at runtime from a fetched survey and submits the
 * patient's answers. initData fetches the survey, and setData adds a numbered title per question
 * plus radio buttons, checkboxes or edit fields, creating one empty QuestionnaireAnswer per
 * question in answers. Each input widget or radio group carries the question id as its tag, and
 * each input widget carries the option id as its view id, so the listeners can route every change
 * through updateAnswer into the matching answer's option list. Tapping the title-bar button checks
 * that every answer has at least one entry. commitReturnVisit then encrypts the answers as JSON
 * and posts them with the chosen date and the patient id.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.Option;
import com.zalveno.sdfyy.section.eye.javabean.OptionAnswer;
import com.zalveno.sdfyy.section.eye.javabean.Questionnaire;
import com.zalveno.sdfyy.section.eye.javabean.QuestionnaireAnswer;
import com.zalveno.sdfyy.section.eye.utils.Encrpt;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for three kinds of event: clicks on the date label and title button,
 * checkbox toggles, and radio-group selections.
 */
public class FllowUpVisitRecordAdd extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout followupadd_choosetime;

    /**
     * Stays null until the survey request succeeds, and onClick uses that to ignore a submit
     * before any question is shown.
     */
    private List<Questionnaire> questionnaires;
    /**
     * Kept in the same order as the questions because setData appends one entry per question.
     * updateAnswer edits these entries in place, and the whole list is serialized as "quests" on
     * submit.
     */
    private List<QuestionnaireAnswer> answers = new ArrayList<>();
    private TextView date;
    /**
     * Taken from the survey response with optInt, so it is 0 when the response has no "id".
     */
    private int id;
    /**
     * Stays null when the launching intent has no extras. commitReturnVisit reads "p_id" from it.
     */
    private Bundle bundle;
    private LinearLayout content;
    // Guards against duplicate submissions while a request is pending
    private int commit_tag = -1;


    @Override
    protected void setTitlename() {

    }

    @Override
    protected void initView() {
        getByIntent();

        // Relabels the title-bar view as the submit button, and its clicks arrive in onClick under
        // R.id.title_mydept.
        titleMydept.setText(R.string.commit);
        content = (LinearLayout) findViewById(R.id.ll_layout);

        date = (TextView) findViewById(R.id.followup_time);
        // The label starts with the value from Utils.getSystemTimeAddOne(), and whatever text it
        // holds at submit time is sent as "date".
        date.setText(Utils.getSystemTimeAddOne());
        followupadd_choosetime = (LinearLayout) findViewById(R.id.followupadd_choosetime);
        titleMydept.setOnClickListener(this);
        date.setOnClickListener(this);
    }

    private void getByIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
    }

    @Override
    protected void initData() {
        requstReturnVist();
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_patient_follow_up_record_add;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followup_time:
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(FllowUpVisitRecordAdd.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added, and month and day are
                        // zero-padded. For example, monthOfYear 2 and dayOfMonth 5 give "-03-05"
                        // after the year.
                        String choose_time = year + "-"
                                + ((monthOfYear + 1 < 10) ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-"
                                + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                        // When Utils.compareTime(Utils.getSystemTimeAddOne(), choose_time) returns
                        // true, the choice is rejected with a toast and the label keeps its
                        // previous date.
                        if (Utils.compareTime(Utils.getSystemTimeAddOne(), choose_time)) {
                            MyToast.makeText(FllowUpVisitRecordAdd.this, "复诊的时间不能小于当前时间").show();
                        } else {
                            date.setText(choose_time);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.title_mydept:
                if (questionnaires == null || questionnaires.size() == 0) {
                    return;
                }
                // Every question, whatever its type, has an answer entry, so each one needs at
                // least one recorded option before the request is sent.
                for (int i = 0; i < answers.size(); i++) {
                    if (answers.get(i).getOptions().isEmpty()) {
                        MyToast.makeText(this, "问卷信息未填写完整！").show();
                        return;
                    }
                }
                commitReturnVisit();
                break;
        }

    }


    private void requstReturnVist() {
        HttpBean httpBean = new HttpBean("http://api.followup.example:18088/v2/survey/show");
        httpBean.addRequstParams("token", Utils.getToken(this));
        // The same fixed id value is sent again in the submission map, not the id field parsed
        // from the response.
        httpBean.addRequstParams("id", "11");
        Http.httpRequst(httpBean, this, new Http.HttpCallBack() {

            @Override
            public void success(String result) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result);
                    // errcode is compared as a string, so a numeric or string 0 both count as
                    // success. Any other code leaves the form empty without a message.
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        JSONObject jsonObject_ques = jsonObject.getJSONObject("survey");
                        titleName.setText(jsonObject_ques.get("title").toString());
                        // A TypeToken is needed because Gson cannot recover the element type of a
                        // generic List from a plain Class.
                        questionnaires = gson.fromJson(jsonObject_ques.getString("quests"),
                                new TypeToken<List<Questionnaire>>() {
                                }.getType());
                        id = jsonObject_ques.optInt("id");

                        if (questionnaires != null) {
                            setData(questionnaires, content);
                            // The date row is shown only after the questions are built, so it
                            // never appears without a form.
                            followupadd_choosetime.setVisibility(View.VISIBLE);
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


    private void commitReturnVisit() {
        // A value of 1 marks a request in flight. Both callbacks set it back to -1, so a second
        // tap while waiting does nothing.
        if (commit_tag <= 0) {
            commit_tag = 1;
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", "11");
            map.put("quests", answers);
            HttpBean httpBean = new HttpBean("http://api.followup.example:18088/v2/visit/create");
            // The answers are wrapped with the fixed id, turned into JSON by Gson, and passed
            // through Encrpt.encryptStr before being sent as the "survey" parameter.
            httpBean.addRequstParams("survey", Encrpt.encryptStr(new Gson().toJson(map)));
            httpBean.addRequstParams("date", date.getText().toString());
            httpBean.addRequstParams("patient_uid", bundle.getString("p_id"));
            httpBean.addRequstParams("token", Utils.getToken(this));
            Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
                @Override
                public void success(String result) {
                    // Reset before parsing, so even an unparsable response lets the user submit
                    // again.
                    commit_tag = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.get("errcode").toString().equals("0")) {
                            MyToast.makeText(FllowUpVisitRecordAdd.this, R.string.send_scucessone).show();
                            setResult(1);
                            finish();
                        } else if (jsonObject.get("errcode").toString().equals("30081")) {
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(FllowUpVisitRecordAdd.this);
                            dialog.setCancelable(false);
                            dialog.setTitle(R.string.title_note).setMessage(R.string.send_noline)
                                    .setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                            setResult(1);
                                            finish();
                                        }
                                    }).show();
                        } else {
                            // For other error codes the screen stays open with its answers intact,
                            // so the user can resubmit.
                            MyToast.makeText(FllowUpVisitRecordAdd.this, R.string.send_fail).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(Throwable ex, boolean isOnCallback) {
                    // A network failure only re-enables submission and shows no message.
                    commit_tag = -1;
                }

            });
        }
    }


    private void setData(List<Questionnaire> questionnaires, LinearLayout layout) {
        for (int i = 0; i < questionnaires.size(); i++) {
            Questionnaire questionnaire = questionnaires.get(i);

            // The answer starts with an empty option list, which is what the submit check treats
            // as unanswered.
            answers.add(new QuestionnaireAnswer(questionnaire.getQuest_id(), new ArrayList<OptionAnswer>()));

            TextView textView = new TextView(this);
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(this, R.color.subline_c));
            textView.setPadding(0, 10, 0, 0);
            // The number is the 1-based position, and literal backslash-n sequences in the title
            // become real line breaks. For example, the first question titled "Pain\\nlevel" shows
            // "1.Pain", then "level" on the next line.
            String titleStr = (i + 1 + "." + questionnaire.getTitle()).replace("\\n", "\n");
            textView.setText(titleStr);
            layout.addView(textView);
            // Type 1 gives single choice, 2 gives multiple choice and 3 gives free text. Any other
            // type shows only its title, so its answer can never get an option.
            switch (questionnaire.getType()) {
                case 1:
                    createRadioGroup(questionnaire, layout);
                    break;
                case 2:
                    createCheckBox(questionnaire, layout);
                    break;
                case 3:
                    createEditText(questionnaire, layout);
                    break;
                default:
                    break;
            }
        }

    }


    private void createEditText(Questionnaire questionnaire, LinearLayout layout) {
        for (int i = 0; i < questionnaire.getOptions().size(); i++) {
            EditText editText = new EditText(this);
            // The view id holds the option id and the tag holds the question id, and MyTextWatcher
            // reads both back on each edit.
            editText.setId(questionnaire.getOptions().get(i).getOption_id());
            editText.setTag(questionnaire.getQuest_id());
            editText.setHint(R.string.hint_note);

            editText.addTextChangedListener(new MyTextWatcher(editText));
            layout.addView(editText);
        }
    }

    /**
     * Holds its EditText because TextWatcher callbacks receive only the text, not the view whose
     * id and tag identify the answer.
     */
    private class MyTextWatcher implements TextWatcher {

        private final EditText editText;

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is the question id boxed as an Integer by setTag, so the cast unboxes it.
            int quesId = (int) editText.getTag();
            int optionId = editText.getId();
            updateAnswer(quesId, optionId, s.toString(), editText);
        }
    }


    private void createCheckBox(Questionnaire questionnaire, LinearLayout layout) {
        for (int i = 0; i < questionnaire.getOptions().size(); i++) {
            Option option = questionnaire.getOptions().get(i);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setTextSize(16);
            checkBox.setId(option.getOption_id());
            checkBox.setTag(questionnaire.getQuest_id());
            // Each checkbox reports to onCheckedChanged(CompoundButton), which uses its tag and id
            // to find the answer and option.
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setText(option.getContent());
            checkBox.setTextColor(ContextCompat.getColor(this, R.color.caption_c));
            layout.addView(checkBox);
        }
    }


    /**
     * The listener and question-id tag go on the group, not the buttons, so each selection gives
     * one callback carrying the checked button's id, which is the option id.
     */
    private void createRadioGroup(Questionnaire questionnaire, LinearLayout layout) {
        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setTag(questionnaire.getQuest_id());
        radioGroup.setOnCheckedChangeListener(this);
        for (int i = 0; i < questionnaire.getOptions().size(); i++) {
            Option option = questionnaire.getOptions().get(i);
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(option.getContent());
            radioButton.setId(option.getOption_id());
            radioButton.setTextSize(16);
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.caption_c));
            radioGroup.addView(radioButton);
        }
        layout.addView(radioGroup);

    }

    /**
     * Only checkboxes register this listener, because radio buttons are handled through their
     * group.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int quesId = (Integer) buttonView.getTag();
        int optionId = buttonView.getId();
        updateAnswer(quesId, optionId, buttonView.getText().toString(), buttonView);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is the option id given to the button. It is looked up from the activity's
        // whole view tree only to read the button's text.
        RadioButton radioButton = (RadioButton) findViewById(checkedId);
        int quesId = (int) group.getTag();
        updateAnswer(quesId, checkedId, radioButton.getText().toString(), group);
    }

    /**
     * Finds the answer entry for quesId and changes its option list according to the widget type.
     * When no answer has that question id, nothing changes.
     */
    private void updateAnswer(int quesId, int optionId, String text, Object object) {
        QuesPosAnswer quesPosition = getQuesPosition(quesId);
        if (quesPosition != null) {
            QuestionnaireAnswer questionnaire = quesPosition.getQuestionnaire();
            List<OptionAnswer> options = questionnaire.getOptions();
            // A single-choice question keeps exactly one entry at index 0, and each new selection
            // replaces it with the chosen option id.
            if (object instanceof RadioGroup) {
                if (options.size() == 0) {
                    options.add(0, new OptionAnswer(String.valueOf(optionId)));
                } else {
                    options.set(0, new OptionAnswer(String.valueOf(optionId)));
                }
            }
            // Free text keeps its answer at index 0, so when a question has several edit fields,
            // the most recently edited field's text wins. Clearing the text removes the last
            // entry, which makes the question count as unanswered again.
            if (object instanceof EditText) {
                if (options.size() == 0) {
                    options.add(0, new OptionAnswer(text));
                } else {
                    if (TextUtils.isEmpty(text)) {
                        options.remove(options.size() - 1);
                    } else {
                        options.set(0, new OptionAnswer(text));
                    }
                }
            }
            // Neither RadioGroup nor EditText is a CompoundButton, so only checkboxes reach this
            // branch.
            if (object instanceof CompoundButton) {
                if (((CompoundButton) object).isChecked()) {
                    addCheckboxAnswer(options, quesId, optionId);
                } else {
                    delectCheckboxAnswer(options, quesId, optionId);
                }
            }
        }
    }

    /**
     * Checking an option that is already recorded is ignored, so each option id appears at most
     * once in the list.
     */
    public void addCheckboxAnswer(List<OptionAnswer> options, int quesId, int optionId) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getContent().equals(String.valueOf(optionId))) {
                return;
            }
        }
        OptionAnswer optionAnswer = new OptionAnswer(String.valueOf(optionId));
        options.add(optionAnswer);
    }

    /**
     * Removes the entry whose content equals the unchecked option id.
     */
    public void delectCheckboxAnswer(List<OptionAnswer> options, int quesId, int optionId) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getContent().equals(String.valueOf(optionId))) {
                options.remove(i);
            }
        }
    }


    /**
     * Scans answers linearly and returns the first entry with a matching question id together with
     * its index, or null when there is none.
     */
    private QuesPosAnswer getQuesPosition(int quesId) {
        QuesPosAnswer answer = null;
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).getQuest_id() == quesId) {
                answer = new QuesPosAnswer(i, answers.get(i));
                break;
            }
        }
        return answer;
    }


    /**
     * The answer it holds is the same object stored in answers, so changes made through
     * getQuestionnaire() update the list that gets submitted.
     */
    private class QuesPosAnswer {
        private final int position;
        private final QuestionnaireAnswer questionnaire;

        public QuesPosAnswer(int position, QuestionnaireAnswer questionnaire) {
            this.position = position;
            this.questionnaire = questionnaire;
        }

        public int getPosition() {
            return position;
        }

        public QuestionnaireAnswer getQuestionnaire() {
            return questionnaire;
        }
    }
}
