/*
 * Pages a list of four-option questions in a ViewPager, one page per TestDetail, and scores the
 * answers stored in that list. instantiateItem builds each page from its TestDetail: question and
 * option text as HTML, optional images loaded through Picasso, and option backgrounds that depend
 * on the mode. In answering mode, a tap on an option row writes A, B, C or D into the TestDetail
 * unless the question is already attempted. In solution mode, the correct and chosen rows are
 * coloured and the solution is shown. The list and the mode flag are shared state: callers switch
 * the mode with setViewSolutionMode and then call notifyDataSetChanged, and the counting methods
 * read the answers the pages wrote.
 */
package co.lorrefen.study.trend1.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import co.lorrefen.study.trend1.R;
import co.lorrefen.study.trend1.TestDetail;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.ObjectUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

public class TestAdapter extends PagerAdapter {
    Context context;
    /**
     * Built once from the context in the constructor and reused for every page.
     */
    LayoutInflater layoutInflater;
    /**
     * Public and shared: option taps write answers into its items, and the four counting methods
     * read them back. Its size is the page count.
     */
    public List<TestDetail> testDetailList;
    /**
     * False by default, so a new adapter starts in answering mode; because the field is public, it
     * can also be set without the setter.
     */
    public boolean isViewSolutionMode;

    public TestAdapter(Context context, List<TestDetail> testDetailList) {
        this.context = context;
        this.testDetailList = testDetailList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One page per question; an empty list gives a pager with no pages.
        return testDetailList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so a view matches only its own
        // key.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // In solution mode notifyDataSetChanged rebuilds the pages already shown.
        return isViewSolutionMode ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so removing it from the container is all the cleanup a page
        // needs.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // A fresh layout is inflated for every page; no views are reused between positions.
        View rootView = layoutInflater.inflate(R.layout.item_test, container, false);

        TextView questionTextView = rootView.findViewById(R.id.questionTextView);
        // Each option has a row layout, a text view and an image view; the row layout takes both
        // the tap and the background colour.
        ImageView questionImageView = rootView.findViewById(R.id.questionImageView);

        LinearLayout optionALayout = rootView.findViewById(R.id.optionALayout);
        TextView optionATextView = rootView.findViewById(R.id.optionATextView);
        ImageView optionAImageView = rootView.findViewById(R.id.optionAImageView);

        LinearLayout optionBLayout = rootView.findViewById(R.id.optionBLayout);
        TextView optionBTextView = rootView.findViewById(R.id.optionBTextView);
        ImageView optionBImageView = rootView.findViewById(R.id.optionBImageView);

        LinearLayout optionCLayout = rootView.findViewById(R.id.optionCLayout);
        TextView optionCTextView = rootView.findViewById(R.id.optionCTextView);
        ImageView optionCImageView = rootView.findViewById(R.id.optionCImageView);

        LinearLayout optionDLayout = rootView.findViewById(R.id.optionDLayout);
        TextView optionDTextView = rootView.findViewById(R.id.optionDTextView);
        ImageView optionDImageView = rootView.findViewById(R.id.optionDImageView);

        LinearLayout solutionLinearLayout = rootView.findViewById(R.id.solutionLinearLayout);
        // Hidden by default; it becomes visible again only in solution mode when a solution text
        // exists.
        solutionLinearLayout.setVisibility(View.GONE);

        TextView solutionTextView = rootView.findViewById(R.id.solutionTextView);
        ImageView solutionImageView = rootView.findViewById(R.id.solutionImageView);


        TestDetail testDetail = testDetailList.get(position);


        // Question and option strings are rendered as HTML, so tags in the data appear as
        // formatting.
        questionTextView.setText(Html.fromHtml(testDetail.getQuestion()));
        optionATextView.setText(Html.fromHtml(testDetail.getOptionA()));
        optionBTextView.setText(Html.fromHtml(testDetail.getOptionB()));
        optionCTextView.setText(Html.fromHtml(testDetail.getOptionC()));
        optionDTextView.setText(Html.fromHtml(testDetail.getOptionD()));


        // Restores a stored choice when a page is rebuilt, for example after swiping back: a
        // stored "C" paints row C highlighted and the other three white. A value other than A to D
        // leaves the inflated backgrounds untouched.
        if (ObjectUtil.notNull(testDetail.getUserAnswer())) {
            switch (testDetail.getUserAnswer()) {
                case "A":
                    optionALayout.setBackgroundResource(R.color.list_bg_background);
                    optionBLayout.setBackgroundResource(R.color.white);
                    optionCLayout.setBackgroundResource(R.color.white);
                    optionDLayout.setBackgroundResource(R.color.white);
                    break;
                case "B":
                    optionALayout.setBackgroundResource(R.color.white);
                    optionBLayout.setBackgroundResource(R.color.list_bg_background);
                    optionCLayout.setBackgroundResource(R.color.white);
                    optionDLayout.setBackgroundResource(R.color.white);

                    break;
                case "C":
                    optionALayout.setBackgroundResource(R.color.white);
                    optionBLayout.setBackgroundResource(R.color.white);
                    optionCLayout.setBackgroundResource(R.color.list_bg_background);
                    optionDLayout.setBackgroundResource(R.color.white);
                    break;
                case "D":
                    optionALayout.setBackgroundResource(R.color.white);
                    optionBLayout.setBackgroundResource(R.color.white);
                    optionCLayout.setBackgroundResource(R.color.white);
                    optionDLayout.setBackgroundResource(R.color.list_bg_background);
                    break;
            }
        }


        // Each image is shown only when its name is non-null, loading QUESTION_IMAGE_HOST followed
        // by that name; a null name hides the view so it takes no space.
        if (ObjectUtil.notNull(testDetail.getQuestionImg())) {
            questionImageView.setVisibility(View.VISIBLE);
            Picasso.get().load(UserFunction.QUESTION_IMAGE_HOST + testDetail.getQuestionImg()).into(questionImageView);
        } else questionImageView.setVisibility(View.GONE);

        if (ObjectUtil.notNull(testDetail.getOptionAImg())) {
            optionAImageView.setVisibility(View.VISIBLE);
            Picasso.get().load(UserFunction.QUESTION_IMAGE_HOST + testDetail.getOptionAImg()).into(optionAImageView);
        } else optionAImageView.setVisibility(View.GONE);

        if (ObjectUtil.notNull(testDetail.getOptionBImg())) {
            optionBImageView.setVisibility(View.VISIBLE);
            Picasso.get().load(UserFunction.QUESTION_IMAGE_HOST + testDetail.getOptionBImg()).into(optionBImageView);
        } else optionBImageView.setVisibility(View.GONE);

        if (ObjectUtil.notNull(testDetail.getOptionCImg())) {
            optionCImageView.setVisibility(View.VISIBLE);
            Picasso.get().load(UserFunction.QUESTION_IMAGE_HOST + testDetail.getOptionCImg()).into(optionCImageView);
        } else optionCImageView.setVisibility(View.GONE);

        if (ObjectUtil.notNull(testDetail.getOptionDImg())) {
            optionDImageView.setVisibility(View.VISIBLE);
            Picasso.get().load(UserFunction.QUESTION_IMAGE_HOST + testDetail.getOptionDImg()).into(optionDImageView);
        } else optionDImageView.setVisibility(View.GONE);


        // The mode is read when a page is built; getItemPosition rebuilds shown pages in
        // solution mode.
        if (!isViewSolutionMode) {
            // Taps are ignored once the question is attempted; otherwise the row colours change on
            // this page at once and the choice is stored on the shared TestDetail.
            optionALayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (!testDetail.isAttempt()) {
                        optionALayout.setBackgroundResource(R.color.list_bg_background);
                        optionBLayout.setBackgroundResource(R.color.white);
                        optionCLayout.setBackgroundResource(R.color.white);
                        optionDLayout.setBackgroundResource(R.color.white);
                        testDetail.setUserAnswer("A");
                        // In answering mode getItemPosition keeps existing pages, so this call
                        // notifies observers without rebuilding the page that was just painted.
                        notifyDataSetChanged();
                    }
                }
            });

            // Same steps as row A, storing B; rows C and D below follow the same pattern.
            optionBLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!testDetail.isAttempt()) {
                        optionALayout.setBackgroundResource(R.color.white);
                        optionBLayout.setBackgroundResource(R.color.list_bg_background);
                        optionCLayout.setBackgroundResource(R.color.white);
                        optionDLayout.setBackgroundResource(R.color.white);
                        testDetail.setUserAnswer("B");
                        notifyDataSetChanged();
                    }
                }
            });

            optionCLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!testDetail.isAttempt()) {
                        optionALayout.setBackgroundResource(R.color.white);
                        optionBLayout.setBackgroundResource(R.color.white);
                        optionCLayout.setBackgroundResource(R.color.list_bg_background);
                        optionDLayout.setBackgroundResource(R.color.white);
                        testDetail.setUserAnswer("C");
                        notifyDataSetChanged();
                    }
                }
            });

            optionDLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!testDetail.isAttempt()) {
                        optionALayout.setBackgroundResource(R.color.white);
                        optionBLayout.setBackgroundResource(R.color.white);
                        optionCLayout.setBackgroundResource(R.color.white);
                        optionDLayout.setBackgroundResource(R.color.list_bg_background);
                        testDetail.setUserAnswer("D");
                        notifyDataSetChanged();
                    }
                }
            });
        } else {

            // Solution mode first clears every row to white, which also overrides the highlight
            // set from the stored choice above.
            optionALayout.setBackgroundResource(R.color.white);
            optionBLayout.setBackgroundResource(R.color.white);
            optionCLayout.setBackgroundResource(R.color.white);
            optionDLayout.setBackgroundResource(R.color.white);

            // Coloured marks need both the attempt flag and a stored choice; if either is missing,
            // the code falls through to the plain correct-answer marker.
            if(testDetail.isAttempt() && ObjectUtil.notNull(testDetail.getUserAnswer())) {
                // Example: with answer B and choice B, only row B gets the correct background;
                // with answer B and choice D, row B gets the correct background and row D the
                // wrong one.
                if (testDetail.getAnswer().equals(testDetail.getUserAnswer())) {

                    switch (testDetail.getAnswer()) {
                        case "A":
                            optionALayout.setBackgroundResource(R.drawable.test_ans_correct_bg);
                            break;
                        case "B":
                            optionBLayout.setBackgroundResource(R.drawable.test_ans_correct_bg);
                            break;
                        case "C":
                            optionCLayout.setBackgroundResource(R.drawable.test_ans_correct_bg);
                            break;
                        case "D":
                            optionDLayout.setBackgroundResource(R.drawable.test_ans_correct_bg);
                            break;
                    }


                } else {


                    // The correct row is marked first, then the chosen row is marked wrong by the
                    // next switch.
                    switch (testDetail.getAnswer()) {
                        case "A":
                            optionALayout.setBackgroundResource(R.drawable.test_ans_correct_bg);
                            break;
                        case "B":
                            optionBLayout.setBackgroundResource(R.drawable.test_ans_correct_bg);
                            break;
                        case "C":
                            optionCLayout.setBackgroundResource(R.drawable.test_ans_correct_bg);
                            break;
                        case "D":
                            optionDLayout.setBackgroundResource(R.drawable.test_ans_correct_bg);
                            break;
                    }


                    // The two rows differ here because the answers are unequal, so neither
                    // background overwrites the other.
                    switch (testDetail.getUserAnswer()) {
                        case "A":
                            optionALayout.setBackgroundResource(R.drawable.test_ans_wrong_bg);
                            break;
                        case "B":
                            optionBLayout.setBackgroundResource(R.drawable.test_ans_wrong_bg);
                            break;
                        case "C":
                            optionCLayout.setBackgroundResource(R.drawable.test_ans_wrong_bg);
                            break;
                        case "D":
                            optionDLayout.setBackgroundResource(R.drawable.test_ans_wrong_bg);
                            break;
                    }


                }
            }else {
                // For an unattempted or unanswered question, only the correct row is marked, using
                // the default-style background.
                switch (testDetail.getAnswer()) {
                    case "A":
                        optionALayout.setBackgroundResource(R.drawable.test_ans_correct__default_bg);
                        break;
                    case "B":
                        optionBLayout.setBackgroundResource(R.drawable.test_ans_correct__default_bg);
                        break;
                    case "C":
                        optionCLayout.setBackgroundResource(R.drawable.test_ans_correct__default_bg);
                        break;
                    case "D":
                        optionDLayout.setBackgroundResource(R.drawable.test_ans_correct__default_bg);
                        break;
                }
            }

            // The solution panel appears only when solution text exists; its image also needs its
            // own non-null name.
            if (ObjectUtil.notNull(testDetail.getSolution())) {
                solutionLinearLayout.setVisibility(View.VISIBLE);
                solutionTextView.setText(Html.fromHtml(testDetail.getSolution()));


                if (ObjectUtil.notNull(testDetail.getSolutionImg())) {
                    solutionImageView.setVisibility(View.VISIBLE);
                    Picasso.get().load(UserFunction.QUESTION_IMAGE_HOST + testDetail.getSolutionImg()).into(solutionImageView);
                } else solutionImageView.setVisibility(View.GONE);
            }
        }



        // Index 0 puts the page first among the container's children; the returned view is the key
        // that isViewFromObject and destroyItem later receive.
        container.addView(rootView, 0);

        return rootView;
    }

    /**
     * Counts items whose attempt flag is set, whether or not a choice is stored.
     */
    public int getAttemptCount() {

        int attemptCount = 0;
        for (TestDetail qObject : testDetailList) {

            if (qObject.isAttempt()) attemptCount++;
        }


        return attemptCount;
    }

    /**
     * Counts stored choices equal to the answer, without checking the attempt flag. Example:
     * answers A, B, C with choices A, C and none give 1.
     */
    public int getScore() {

        int score = 0;
        for (TestDetail qObject : testDetailList) {

            if ((ObjectUtil.notNull(qObject.getUserAnswer()) && (ObjectUtil.notNull(qObject.answer) && qObject.getUserAnswer().equals(qObject.answer)))) score++;
        }

        return score;
    }

    /**
     * Percentage of attempted questions answered correctly, as a float. Example: 4 attempted with
     * 3 correct gives 300 / 4 = 75.0; with no attempts it returns 0 instead of dividing by zero.
     */
    public float getAccuracy() {

        float totalAttempt = 0;
        float correct = 0;

        for (TestDetail qObject : testDetailList) {

            if (qObject.isAttempt()) {

                totalAttempt += 1;

                if ((ObjectUtil.notNull(qObject.getUserAnswer()) && (ObjectUtil.notNull(qObject.answer) && qObject.getUserAnswer().equals(qObject.answer)))) correct += 1;

            }
        }

        if (totalAttempt > 0) return ((correct * 100) / totalAttempt);
        else return 0;
    }

    /**
     * Counts attempted, correct answers for indices from fromQues up to but excluding toQues, so
     * (10, 20) checks the ten items 10 to 19. A fromQues not below toQues gives 0, and an index
     * past the list end makes List.get throw.
     */
    public int getSubjectWiseResult(int fromQues, int toQues) {
        int score = 0;
        for (int i=fromQues; i<toQues; i++) {
            if (testDetailList.get(i).isAttempt()) {
                if (ObjectUtil.notNull(testDetailList.get(i).getUserAnswer()) && ObjectUtil.notNull(testDetailList.get(i).getAnswer())) {
                    if (testDetailList.get(i).getUserAnswer().equals(testDetailList.get(i).getAnswer())) {
                        score++;
                    }
                }
            }
        }
        return score;
    }

    /**
     * Batch start and finish callbacks do nothing; pages are added and removed directly in
     * instantiateItem and destroyItem.
     */
    @Override
    public void finishUpdate(@NonNull View container) {

    }

    /**
     * No adapter state is saved or restored; pages are built from testDetailList each time.
     */
    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(@NonNull View container) {

    }

    /**
     * Shown pages take the new mode on the next notifyDataSetChanged.
     */
    public void setViewSolutionMode(boolean viewSolutionMode) {
        this.isViewSolutionMode = viewSolutionMode;
    }
}
