package co.lorrefen.study.trend1;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Only a ViewHolder for the course item ids. This class does not extend RecyclerView.Adapter.
 */
public class BookAdapter {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView courseName, courseAmount;
        public Button buyButton, playListButton;
        public ViewHolder(View v) {
            super(v);

            imageView = (ImageView) v.findViewById(R.id.imageView);
            courseName = (TextView) v.findViewById(R.id.courseName);
            courseAmount = (TextView) v.findViewById(R.id.courseAmount);
            buyButton = (Button) v.findViewById(R.id.buyButton);
            playListButton = (Button) v.findViewById(R.id.playListButton);
        }
    }

}
