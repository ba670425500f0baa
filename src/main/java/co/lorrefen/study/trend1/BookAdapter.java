/*
 * Shows a list of books, one item_book row for each element of the array passed in. Each bind
 * reads bookName, bookPrice and bookImg, formats the price with the Rs string resource the same
 * way as course rows, and loads the image through Picasso from the course image host.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.service.UserFunction;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the "books" array (bookName, bookPrice, bookImg) to item_book rows. The holder keeps the
 * course item ids; books have no playlist or purchase flow, so those two buttons stay hidden.
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.ViewHolder> {

    private Context context;
    private JSONArray jsonArray;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView courseName, courseAmount;
        public Button buyButton, playListButton;
        public ViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.imageView);
            courseName = v.findViewById(R.id.courseName);
            courseAmount = v.findViewById(R.id.courseAmount);
            buyButton = v.findViewById(R.id.buyButton);
            playListButton = v.findViewById(R.id.playListButton);
        }
    }

    public BookAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public BookAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_book, parent, false);
        BookAdapter.ViewHolder vh = new BookAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final BookAdapter.ViewHolder holder, int position) {
        try {
            // A missing bookName, bookPrice or bookImg throws JSONException, which is caught and
            // printed. The steps after it for that row, including hiding the two buttons, are then
            // skipped.
            JSONObject jsonObject = (JSONObject) jsonArray.get(position);

            holder.courseName.setText(jsonObject.getString("bookName"));
            holder.courseAmount.setText((Html.fromHtml(context.getResources().getString(R.string.Rs)) + " " + jsonObject.getString("bookPrice")));
            // Unlike course rows, bookImg is required here and is loaded without a resize or crop;
            // the URL is the host followed directly by bookImg.
            Picasso.get()
                    .load(UserFunction.COURSE_IMAGE_HOST + jsonObject.getString("bookImg"))
                    .placeholder(R.drawable.ic_list_placeholder)
                    .into(holder.imageView);

            holder.buyButton.setVisibility(View.GONE);
            holder.playListButton.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows.
        return (jsonArray != null) ? jsonArray.length() : 0;
    }
}
