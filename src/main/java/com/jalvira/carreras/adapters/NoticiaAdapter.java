/*
 * Feeds a ListView with news rows built from a list of Noticia objects, showing each item's title,
 * description, date and image. getView inflates one of two row layouts, chosen by a value in the
 * "Ajustes" preferences. It caches the row's views in a ViewHolder stored as the row's tag, then
 * fills them and tints the date with a saved color. The list given to the constructor is kept by
 * reference, so each call reads whatever that list holds at that moment.
 */
package com.jalvira.carreras.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvira.carreras.PrefsDefecto;
import com.jalvira.carreras.R;
import com.jalvira.carreras.Utils;

import java.util.ArrayList;

public class NoticiaAdapter extends BaseAdapter {

    Context context;
    ArrayList<Noticia> newsList;
    SharedPreferences prefs;

    public NoticiaAdapter(Context context, ArrayList<Noticia> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {

        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the position as the id, so an id names a slot in the list rather than a particular
        // Noticia.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // The layout setting is read only when a new row is inflated. Recycled rows keep the
        // layout they were created with, so a changed setting shows only on newly inflated rows.
        if (convertView == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // This later assignment is the one used, so the layout choice here and the color below
            // both come from the "Ajustes" file.
            prefs = context.getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
            String pre_noticias = prefs.getString(PrefsDefecto.key_Noticias, PrefsDefecto.defNoticias);// Tipo de lista

            // The value "1" selects the noticias_row layout and "2" selects noticias_row_baner.
            if (pre_noticias.equals("1")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.noticias_row, parent, false);
            }
            if (pre_noticias.equals("2")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.noticias_row_baner, parent, false);
            }
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Noticia news = (Noticia) getItem(position);
        viewHolder.itemTitulo.setText(news.getTitulo());
        viewHolder.itemDescripcion.setText(news.getDescripcion());
        viewHolder.itemFecha.setText(news.getFecha());

        // Glide loads the image from news.getLink_img() and shows img_defecto_lista until the
        // image arrives.
        Glide.with(context).load(news.getLink_img()).apply(new RequestOptions().placeholder(R.drawable.img_defecto_lista)).into(viewHolder.imgNoticia);

        // Color Texto
        int color_defecto = Utils.color_defecto;
        int colorBoton = ContextCompat.getColor(context, color_defecto); // Color Defecto

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = context.getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        // Utils.color_defecto is used as a color resource id, and its resolved color is the
        // fallback when nothing is saved under key_colorDefecto. Only the date text is tinted.
        int colorGuardado = prefs.getInt(PrefsDefecto.key_colorDefecto, colorBoton);// Color elegido guardado

        viewHolder.itemFecha.setTextColor(colorGuardado);

        return convertView;
    }

    /**
     * Holds the four views looked up once per inflated row, so recycled rows skip the findViewById
     * calls.
     */
    private class ViewHolder {

        TextView itemTitulo;
        TextView itemDescripcion;
        TextView itemFecha;
        ImageView imgNoticia;

        public ViewHolder(View view) {

            itemTitulo = (TextView) view.findViewById(R.id.title_text);
            itemDescripcion = (TextView) view.findViewById(R.id.des_text);
            itemFecha = (TextView) view.findViewById(R.id.date_text);
            imgNoticia = (ImageView) view.findViewById(R.id.img_noticia);
        }
    }
}
