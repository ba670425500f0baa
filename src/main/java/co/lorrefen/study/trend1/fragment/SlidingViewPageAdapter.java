/*
 * Shows course banners as swipeable pages, one per element of a JSON array, and sends a tap either
 * to the course playlist or to a purchase dialog. instantiateItem builds each page from the
 * element's bannerPic, courseId and isPurchased fields and returns the inflated layout itself as
 * the page key, which isViewFromObject and destroyItem rely on. For a course not yet bought,
 * showCourseDetail fetches course info over the network and builds a dialog whose buy button hands
 * off to the hosting DashboardActivity.
 */
package co.lorrefen.study.trend1.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import co.lorrefen.study.trend1.DashboardActivity;
import co.lorrefen.study.trend1.PlayListActivity;
import co.lorrefen.study.trend1.R;
import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;

import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingViewPageAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private JSONArray jsonArray;

    /**
     * The context is used later to start activities and create dialogs, and the payment step is
     * only reached when it is a DashboardActivity.
     */
    public SlidingViewPageAdapter(Context ctx,JSONArray jsonArray) {
        context = ctx;
        this.jsonArray = jsonArray;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null array counts as empty, giving zero pages instead of failing.
        return (this.jsonArray!=null)?this.jsonArray.length():0;
    }

    @Override
    public Object instantiateItem(final ViewGroup view, int position) {
        // Inflated without attaching so it can be added explicitly below, at index 0.
        View imageLayout = inflater.inflate(R.layout.sliding_image_item, view, false);

        try {
            // Each element must be a JSON object with bannerPic, courseId and isPurchased keys; a
            // missing key throws JSONException, which is printed and skips the rest of the setup,
            // while the layout is still returned.
            JSONObject jsonObject =(JSONObject) this.jsonArray.get(position);
            String bannerPic = UserFunction.BANNER_IMAGE_HOST+jsonObject.getString("bannerPic");
            final String courseId = jsonObject.getString("courseId");
            final String isPurchased = jsonObject.getString("isPurchased");

            final ImageView imageView = imageLayout.findViewById(R.id.slidingImageView);
            Picasso.get().load(bannerPic).placeholder(R.drawable.ic_list_placeholder).into(imageView);
            view.addView(imageLayout, 0);

            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isPurchased is compared as a string, so only exactly "1" opens the playlist;
                    // any other value, such as "0" or "true", leads to the purchase dialog.
                    if(isPurchased.equals("1")){
                        Intent intent = new Intent(context, PlayListActivity.class);
                        intent.putExtra("courseId", courseId);
                        intent.putExtra("activityName", "allCourse");
                        context.startActivity(intent);
                    }
                    else {
                        showCourseDetail(courseId);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the page view itself as its key object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null keeps no adapter state across recreation, matching the empty restoreState;
     * pages are rebuilt from jsonArray.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Posts a course-info request for courseId and, on success, shows a dialog for the first entry
     * of the response's courses array; an empty array shows nothing.
     */
    private void showCourseDetail(final String courseId) {
        RunApi runApi = new RunApi(context);
        UserFunction userFunction = new UserFunction();
        Map<String, String> param = userFunction.courseInfo(courseId);
        runApi.post(param, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("courses");
                    if(jsonArray != null && jsonArray.length() > 0){
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_buy_course);

                        ImageView imageView = dialog.findViewById(R.id.imageView);
                        TextView courseNameTextView = dialog.findViewById(R.id.courseName);
                        TextView courseAmountTextView = dialog.findViewById(R.id.courseAmount);
                        Button buyButton = dialog.findViewById(R.id.buyButton);

                        // Only the first course is used; any further entries are ignored.
                        JSONObject object = (JSONObject) jsonArray.get(0);
                        final String courseName = object.getString("courseName");
                        String courseImg = object.getString("courseImg");
                        final String coursePrice = object.getString("coursePrice");

                        courseNameTextView.setText(courseName);

                        String courseImgUrl = UserFunction.COURSE_IMAGE_HOST + courseImg;
                        Picasso.get().load(courseImgUrl).placeholder(R.drawable.ic_list_placeholder).into(imageView);

                        // The currency resource goes through Html.fromHtml so markup or entities
                        // in it render; a price of "499" then shows as the symbol, a space and
                        // 499.
                        String resourcesRs = Html.fromHtml(context.getResources().getString(R.string.Rs)) + "";
                        courseAmountTextView.setText(resourcesRs + " " + coursePrice);

                        buyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // With any other context the button only closes the dialog and no
                                // payment starts.
                                if(context instanceof DashboardActivity){
                                    ((DashboardActivity)context).callPayment(courseId, courseName, coursePrice);
                                }
                            }
                        });

                        dialog.show();

                        // Resize the image container to a 16:9 ratio once the dialog has been measured
                        final Handler handler = new Handler();
                        // Handler() binds to the calling thread's looper, so this runs on that
                        // thread 10 ms after show() has returned.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout imageContainerRelativeLayout = dialog.findViewById(R.id.imageContainerRelativeLayout);
                                // 0.5625 is 9/16; a measured width of 1080 px gives 607.5, which
                                // the int cast truncates to 607 px.
                                int height = (int)(imageContainerRelativeLayout.getMeasuredWidth() * 0.5625);
                                ViewGroup.LayoutParams params = imageContainerRelativeLayout.getLayoutParams();
                                params.height = height;
                                imageContainerRelativeLayout.setLayoutParams(params);
                            }
                        },10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
