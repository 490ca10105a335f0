/*
 * Binds a list of Genre items to a RecyclerView. Each row is inflated from list_item_genres and
 * shows the genre title plus a PNG that Glide loads from the app's assets/images folder, named
 * after the genre's img value. A click on a row passes through its view holder to an optional
 * GenresSendId listener, which receives the clicked genre's id. No id is sent until
 * setGenresSendId has been called.
 */
package ru.alrania.allradios;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import ru.alrania.allradios.interfaces.GenresSendId;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.GenresViewHolder> {
    private ArrayList<Genre> genresList;
    private GenresSendId genresSendId;
    Context context;

    public void setGenresSendId(GenresSendId genresSendId) {
        this.genresSendId = genresSendId;
    }


    public class GenresViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView imgGenres;
        public TextView txtGenresTitle;

        public GenresViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            imgGenres = view.findViewById(R.id.imgGenres);
            txtGenresTitle = view.findViewById(R.id.txtGenresTitle);
        }

        @Override
        public void onClick(View v) {
            if (genresSendId != null) {
                // getAdapterPosition is read at click time, so the id comes from the genresList
                // entry at the row's current position.
                genresSendId.sendGenresId(genresList.get(getAdapterPosition()).getId());
            }
        }
    }


    public GenresAdapter(Context context, ArrayList<Genre> genresList) {
        this.context = context;
        this.genresList = genresList;
    }

    @NonNull
    @Override
    public GenresViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_genres, parent, false);
        return new GenresViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GenresViewHolder holder, int position) {
        Genre genre = genresList.get(position);
        holder.txtGenresTitle.setText(genre.getTitle());
        Glide.with(context).load(Uri.parse("file:///android_asset/images/" + genre.getImg() + ".png")).into(holder.imgGenres);
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list reference, so this count follows that list.
        // RecyclerView only redraws after the adapter is notified.
        return genresList.size();
    }
}
