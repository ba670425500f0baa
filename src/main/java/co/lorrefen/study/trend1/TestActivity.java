/*
 * Runs a timed multiple-choice test: it reads the category list, test id and time limit from the
 * launching intent, fetches the questions from the server and shows one question per page in a
 * ViewPager backed by TestAdapter. The countdown starts in onCreate before the asynchronous
 * question fetch returns, so adapter stays null until that fetch succeeds. Each category owns a
 * contiguous block of pages whose bounds come from running sums of the categories' question
 * counts. Those bounds are used to label the current page, to jump from the subject menu and to
 * split the score per category on submit. Submitting posts the score, opens the result screen, and
 * a RESULT_OK return switches the adapter into solution view.
 */
package co.lorrefen.study.trend1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import co.lorrefen.study.trend1.adapter.TestAdapter;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.ObjectUtil;
import co.lorrefen.study.trend1.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends AppCompatActivity {
    ViewPager viewPager;
    TextView timerTextView, textViewStatus, selectedCourseTextView;
    TestAdapter adapter;
    ImageView dropImageView;
    /**
     * Categories in page order, taken from the "categoryList" extra; every page-to-category
     * mapping in this class assumes category i's questions directly follow those of categories
     * 0..i-1.
     */
    List<TestCategoryDetail> testCategoryDetailList;
    /**
     * The group and item id are shared by every subject menu entry, so a clicked item is
     * identified by its title, not its id.
     */
    private static final int MENU1=0;
    private static final int MENU_1_ITEM=1;
    LinearLayout subjectMenuLinearLayout;
    /**
     * Created in startTimer; cancelled when solution view begins and in onDestroy so its callbacks
     * stop touching the views.
     */
    CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        final RelativeLayout mainContent=findViewById(R.id.mainContent);
        // Stays hidden until the question fetch succeeds and onSuccess makes it visible.
        mainContent.setVisibility(View.GONE);
        viewPager=findViewById(R.id.viewPager);
        LinearLayout backButton= findViewById(R.id.backButton);
        LinearLayout nextButton=findViewById(R.id.nextButton);
        timerTextView=findViewById(R.id.timerTextView);
        textViewStatus=findViewById(R.id.textViewStatus);
        dropImageView=findViewById(R.id.dropImageView);
        selectedCourseTextView=findViewById(R.id.selectedCourseTextView);
        subjectMenuLinearLayout=findViewById(R.id.subjectMenuLinearLayout);

        final LinearLayout resultNotFoundLinearLayout=findViewById(R.id.resultNotFoundLinearLayout);
        final TextView resultNotFoundTextView=findViewById(R.id.resultNotFoundTextView);
        resultNotFoundLinearLayout.setVisibility(View.GONE);
        // Unchecked cast of the serialized extra; getExtras() must be non-null here and in the
        // later reads of "testId" and "testTime".
        testCategoryDetailList=(List<TestCategoryDetail>)getIntent().getExtras().getSerializable("categoryList");
        selectedCourseTextView.setText("");
        createSubjectMenu();
        // The countdown starts now, so the time limit also covers the time spent loading the
        // questions.
        startTimer();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // cumulative question count up to the end of each category
                int[] catRange=new int[testCategoryDetailList.size()];
                // Example: question counts 10, 5 and 8 give catRange {10, 15, 23}; the inner loop
                // re-sums from category 0 for every i.
                for(int i=0;i<testCategoryDetailList.size();i++) {
                    int total=0;
                    for(int j=i;j>=0;j--)
                        total+=testCategoryDetailList.get(j).getQuestionsNo();
                    catRange[i] = total;
                }
                // Finds the category whose half-open range [catRange[i-1], catRange[i]) holds the
                // page; with the example above, page 12 is in [10, 15), so category 1's name is
                // shown. The ranges don't overlap, so breaking only the inner loop still gives one
                // match, and a page beyond the last total leaves the label unchanged.
                for(int i=0;i<catRange.length;i++){
                    int range=(i==0)? 0:catRange[i-1];
                    for(int j=range;j<catRange[i];j++){
                        if(j==position){
                            selectedCourseTextView.setText(testCategoryDetailList.get(i).getCategory());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the current question as attempted only if it has a non-empty answer, and
                // does so before the page changes so the counter update below counts it.
                if(adapter.testDetailList.get(viewPager.getCurrentItem()).getUserAnswer()!=null && !"".equals(adapter.testDetailList.get(viewPager.getCurrentItem()).getUserAnswer())){
                    adapter.testDetailList.get(viewPager.getCurrentItem()).setAttempt(true);
                    adapter.notifyDataSetChanged();
                    Log.e("testDetail1 ("+viewPager.getCurrentItem()+")"," attempt =>"+adapter.testDetailList.get(viewPager.getCurrentItem()).isAttempt()+
                            " quesID = "+adapter.testDetailList.get(viewPager.getCurrentItem()).getQuestionId()+
                            " user ans ="+adapter.testDetailList.get(viewPager.getCurrentItem()).getUserAnswer());
                }
                int back=viewPager.getCurrentItem()-1;

                // On the first page Back stays put.
                if(back>=0)
                    viewPager.setCurrentItem(back);
                // Refreshed after every press because the attempt flag above may have changed.
                updateAttemptText(adapter.getAttemptCount(),adapter.getCount());

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.testDetailList.get(viewPager.getCurrentItem()).getUserAnswer()!=null &&
                        !"".equals(adapter.testDetailList.get(viewPager.getCurrentItem()).getUserAnswer())){
                    adapter.testDetailList.get(viewPager.getCurrentItem()).setAttempt(true);
                    adapter.notifyDataSetChanged();
                    Log.e("testDetail1 ("+viewPager.getCurrentItem()+")"," attempt =>"+adapter.testDetailList.get(viewPager.getCurrentItem()).isAttempt()+
                            " quesID = "+adapter.testDetailList.get(viewPager.getCurrentItem()).getQuestionId()+
                            " user ans ="+adapter.testDetailList.get(viewPager.getCurrentItem()).getUserAnswer());
                }
                int next=viewPager.getCurrentItem()+1;

                // On the last page Next asks for submission instead of advancing; in solution view
                // it only refreshes the counter.
                if(next==adapter.getCount()) {
                    if (!adapter.isViewSolutionMode){
                        final Dialog dialog= new Dialog(TestActivity.this, R.style.WideDialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.test_submit_dialog);
                        TextView cancelButton=dialog.findViewById(R.id.cancelButton);
                        TextView submitButton=dialog.findViewById(R.id.submitButton);
                        ImageView imageView=dialog.findViewById(R.id.imageView);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_check_circle_outline_24);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The dialog is dismissed before submitTest starts the network
                                // call and the result screen.
                                submitTest();
                            }
                        });
                        dialog.show();
                    }
                }
                else viewPager.setCurrentItem(next);
                updateAttemptText(adapter.getAttemptCount(),adapter.getCount());


            }
        });
        // Loads the questions for the "testId" extra (empty string if absent); the callback runs
        // after onCreate has returned, which is why adapter is null until then.
        new RunApi(TestActivity.this).post(new UserFunction().onlineTest(getIntent().getExtras().getString("testId","")), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray=jsonObject.getJSONArray("onlineTest");
                    // getJSONArray throws rather than returning null when the key is missing,
                    // which lands in the catch below; an empty array shows the not-found panel
                    // instead.
                    if(jsonArray!=null && jsonArray.length()>0){
                        List<TestDetail> testDetailList=new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            // Every field is read with getString, which throws on a missing key;
                            // one incomplete question aborts the whole list, so the exception is
                            // only printed and the main content stays hidden.
                            JSONObject questionObject=(JSONObject)jsonArray.get(i);
                            TestDetail testDetail=new TestDetail();
                            testDetail.setQuestionId(questionObject.getString("questionId"));
                            testDetail.setTestId(questionObject.getString("testId"));
                            testDetail.setQuestion(questionObject.getString("question"));
                            testDetail.setOptionA(questionObject.getString("optionA"));
                            testDetail.setOptionB(questionObject.getString("optionB"));
                            testDetail.setOptionC(questionObject.getString("optionC"));
                            testDetail.setOptionD(questionObject.getString("optionD"));

                            testDetail.setQuestionImg(questionObject.getString("questionImg"));
                            testDetail.setOptionAImg(questionObject.getString("optionAImg"));
                            testDetail.setOptionBImg(questionObject.getString("optionBImg"));
                            testDetail.setOptionCImg(questionObject.getString("optionCImg"));
                            testDetail.setOptionDImg(questionObject.getString("optionDImg"));

                            testDetail.setAnswer(questionObject.getString("answer"));
                            testDetail.setSolution(questionObject.getString("solution"));
                            testDetail.setSolutionImg(questionObject.getString("solutionImg"));

                            testDetailList.add(testDetail);
                        }
                        // The only place adapter is assigned; the page counter starts from the
                        // adapter's own attempt count.
                        adapter=new TestAdapter(TestActivity.this,testDetailList);
                        viewPager.setAdapter(adapter);
                        mainContent.setVisibility(View.VISIBLE);
                        updateAttemptText(adapter.getAttemptCount(),adapter.getCount());
                    }
                    else resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String s) {
                // The server's error message replaces the panel text; the main content stays
                // hidden.
                resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                resultNotFoundTextView.setText(s);
            }
        });

        subjectMenuLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubjectMenu();
            }
        });
    }

    /**
     * Shows the first category's name as the initial label; does nothing for a null or empty list.
     */
    private void createSubjectMenu(){
        if(testCategoryDetailList!=null && testCategoryDetailList.size()>0)
            selectedCourseTextView.setText(testCategoryDetailList.get(0).getCategory());
    }

    /**
     * Builds a fresh popup on each tap, one entry per category, and flips the arrow while it is
     * open.
     */
    private void showSubjectMenu(){
        if(testCategoryDetailList!=null && testCategoryDetailList.size()>0) {
            dropImageView.animate().rotation(180).start();
            PopupMenu popupMenu = new PopupMenu(TestActivity.this, subjectMenuLinearLayout);
            for (int i = 0; i < testCategoryDetailList.size(); i++) {
                // The order argument i keeps the entries in list order.
                popupMenu.getMenu().add(MENU1, MENU_1_ITEM, i,
                        testCategoryDetailList.get(i).getCategory());
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    selectedCourseTextView.setText(item.getTitle());
                    for (int i = 0; i < testCategoryDetailList.size(); i++) {
                        // Titles are matched ignoring case; if two categories share a name, the
                        // loop keeps going and the later one's page is the one left selected.
                        if(testCategoryDetailList.get(i).getCategory().equalsIgnoreCase(item.getTitle().toString())){
                            if(i==0) viewPager.setCurrentItem(0);
                            else {
                                // Category i starts at the sum of the counts before it: with
                                // counts 10, 5, 8, choosing category 2 jumps to page 15.
                                int total=0;
                                for(int j=i-1;j>=0;j--)
                                    total+=testCategoryDetailList.get(j).getQuestionsNo();
                                viewPager.setCurrentItem(total);}
                        }
                    }
                    return false;
                }
            });
            popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    // Runs whether the popup closed by a selection or by a tap outside it.
                    dropImageView.animate().rotation(0).start();
                }
            });
            popupMenu.show();
        }
    }

    protected void updateAttemptText(int attemptQuestions,int totalQuestions){
        textViewStatus.setText(attemptQuestions+"/"+totalQuestions);
    }

    private void startTimer(){
        String time=getIntent().getExtras().getString("testTime");
        // "testTime" is in minutes; absent gives 0, and a zero-length timer finishes almost at
        // once. Example: "30" gives 30*60*1000 = 1,800,000 ms with one tick per second.
        int duration=(ObjectUtil.notNull(time))? Integer.parseInt(time):0;
        countDownTimer=new CountDownTimer(duration*60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125,400 ms left gives sec = 125 % 60 = 5 and min = (125,395 / 1000) /
                // 60 = 125 / 60 = 2, shown as "2:5" with no zero padding.
                long sec=(millisUntilFinished / 1000) % 60;
                long min = ((millisUntilFinished -sec) / 1000) / 60;
                timerTextView.setText(min+":"+sec);
            }

            @Override
            public void onFinish() {
                // Nothing happens at time-out if the questions never loaded or the test is already
                // in solution view.
                if(adapter!=null && !adapter.isViewSolutionMode){
                    timerTextView.setText("Time Over");
                    final Dialog dialog= new Dialog(TestActivity.this, R.style.WideDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.test_submit_dialog);
                    TextView titleTextView=dialog.findViewById(R.id.titleTextView);
                    TextView messageTextView=dialog.findViewById(R.id.messageTextView);
                    TextView cancelButton=dialog.findViewById(R.id.cancelButton);
                    TextView submitButton=dialog.findViewById(R.id.submitButton);
                    ImageView imageView=dialog.findViewById(R.id.imageView);
                    imageView.setVisibility(View.VISIBLE);
                    // With Cancel hidden and the dialog non-cancellable, submitting is the only
                    // way out once time is over.
                    cancelButton.setVisibility(View.GONE);
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            submitTest();
                        }
                    });
                    titleTextView.setText("Time Over!");
                    messageTextView.setText("Please submit test series");
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Before the questions load or in solution view, Back offers to leave for the dashboard;
        // during a running test it asks to submit instead, and cancelling keeps the user on the
        // test.
        if(adapter==null || adapter.isViewSolutionMode){
            AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
            builder.setMessage("Do you want to leave test series?").setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(TestActivity.this, DashboardActivity.class);
                            // Clearing the task makes the dashboard the new root, so Back from
                            // there won't return to this test.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else{
            final Dialog dialog= new Dialog(TestActivity.this, R.style.WideDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.test_submit_dialog);
            TextView titleTextView=dialog.findViewById(R.id.titleTextView);
            TextView messageTextView=dialog.findViewById(R.id.messageTextView);
            TextView cancelButton=dialog.findViewById(R.id.cancelButton);
            TextView submitButton=dialog.findViewById(R.id.submitButton);
            ImageView imageView=dialog.findViewById(R.id.imageView);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_report_problem_24);
            titleTextView.setText("Incomplete!");
            messageTextView.setText("Do you want to submit this test?");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submitTest();
                }
            });
            dialog.show();
        }
    }

    /**
     * Callers reach this only once adapter is set: the Back dialog branch and onFinish check for
     * it, and the Next handler already dereferences it.
     */
    private void submitTest(){

        final int score=adapter.getScore();
        if(testCategoryDetailList !=null){
            for (int i=0;i<testCategoryDetailList.size();i++){
                // Category i covers pages [total, total + count): with counts 10, 5, 8 the ranges
                // are [0,10), [10,15) and [15,23). setCorrect changes the shared category objects,
                // which are then passed to the result screen.
                if(i==0)
                    testCategoryDetailList.get(i).setCorrect(adapter.getSubjectWiseResult(0,
                            testCategoryDetailList.get(i).getQuestionsNo()));
                else {
                    int total=0;
                    for(int j=i-1;j>=0;j--)
                        total+=testCategoryDetailList.get(j).getQuestionsNo();

                    testCategoryDetailList.get(i).setCorrect(adapter.getSubjectWiseResult(total,
                            total+testCategoryDetailList.get(i).getQuestionsNo()));
                }
            }
        }

        // Saves the overall score under the current user and test id; the server replies with the
        // rank and participant count shown on the result screen.
        new RunApi(this).post(new UserFunction().saveTestRank(new AppManager(this).getUserId(),
                getIntent().getExtras().getString("testId"),score), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String rank=jsonObject.getString("rank");
                    String totalParticipants=jsonObject.getString("totalParticipants");

                    Intent intent=new Intent(TestActivity.this,TestResultActivity.class);
                    intent.putExtra("totalQuestions",adapter.getCount());
                    intent.putExtra("marks",score);
                    intent.putExtra("accuracy", Util.decimal2PlaceOnly(adapter.getAccuracy()));
                    intent.putExtra("totalParticipants",totalParticipants);
                    intent.putExtra("rank",rank);
                    intent.putExtra("attempt",adapter.getAttemptCount());
                    // The list is cast to Serializable for putExtra, so the runtime list object
                    // must be serializable.
                    intent.putExtra("categoryList", (Serializable) testCategoryDetailList);
                    intent.putExtra("testId",getIntent().getExtras().getString("testId"));
                    // Request code 2 is the one onActivityResult checks before switching to
                    // solution view.
                    startActivityForResult(intent,2);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Solution view starts only on RESULT_OK for request 2 with a loaded adapter. Cancelling
        // the timer keeps onFinish from raising the time-over dialog, and the pager returns to the
        // first question.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2 && adapter!=null) {
                countDownTimer.cancel();
                timerTextView.setText("View Solutions");
                adapter.setViewSolutionMode(true);
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the activity goes away so pending ticks don't update views that no
        // longer exist.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
