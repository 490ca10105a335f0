/*
 * Shows radio stations in a RecyclerView, binding each row's title, city and a logo loaded from
 * the app assets. A tap reports the station id through ItemSendId. Binding, item count and click
 * lookup all index mFilteredList. getFilter replaces that list with stations whose title contains
 * the query, ignoring case.
 */
package ru.alrania.allradios;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import ru.alrania.allradios.interfaces.ItemSendId;

public class RadiosAdapter extends RecyclerView.Adapter<RadiosAdapter.RadiosViewHolder> implements Filterable {

    /**
     * Full station list; filtering reads it and never changes it.
     */
    private ArrayList<Radio> radioList;
    /**
     * Starts as the same list object as radioList; an empty query restores that sharing.
     */
    private ArrayList<Radio> mFilteredList;
    Context context;
    private ItemSendId itemSendId;

    /**
     * Optional; while it is null, taps are ignored.
     */
    public void setItemSendId (ItemSendId itemSendId) {
        this.itemSendId = itemSendId;
    }

    public RadiosAdapter(Context context, ArrayList<Radio> radioList) {
        this.context = context;
        this.radioList = radioList;
        mFilteredList = radioList;
    }

    public class RadiosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public RoundedImageView imgRadio;
        public TextView txtRadioTitle;
        public TextView txtRadioCity;


        public RadiosViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            imgRadio = view.findViewById(R.id.imgRadio);
            txtRadioTitle = view.findViewById(R.id.txtRadioTitle);
            txtRadioCity = view.findViewById(R.id.txtRadioCity);
        }
        @Override
        public void onClick(View v) {
            // The adapter position is looked up in the filtered list, so after filtering the
            // reported id belongs to the row actually shown.
            if (itemSendId != null)
                itemSendId.sendItemId(mFilteredList.get(getAdapterPosition()).getId());

        }
    }

    @Override
    public RadiosAdapter.RadiosViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        return new RadiosViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RadiosAdapter.RadiosViewHolder holder, int position) {

        final Radio radio = mFilteredList.get(position);

        holder.txtRadioTitle.setText(radio.getTitle());
        holder.txtRadioCity.setText(radio.getCity());
        Uri uri = Uri.parse("file:///android_asset/images/"+radio.getImg() + ".png");
        Glide.with(context)
                .load(uri)
                .into(holder.imgRadio);
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Built apart from mFilteredList, which the UI thread reads until publishResults.
                ArrayList<Radio> filteredList;

                // An empty query reuses the full list object instead of copying it.
                if (charString.isEmpty()) {

                    filteredList = radioList;
                } else {

                    filteredList = new ArrayList<>();

                    for (Radio radio : radioList) {

                        // Only titles are matched, by lowercase substring: the query "rock"
                        // matches "Classic Rock", but a city name does not.
                        if (radio.getTitle().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(radio);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }



            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering always stores an ArrayList<Radio> in values, so this unchecked
                // cast holds.
                mFilteredList = (ArrayList<Radio>) filterResults.values;
                // The whole list is replaced, so every row is rebound instead of notifying
                // individual changes.
                notifyDataSetChanged();
            }
        };
    }


}
