package com.jalvira.carreras.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvira.carreras.R;

import java.util.ArrayList;

/**
 * Adaptador del diálogo de fondo de listas en Ajustes. Cada fila (listpreference_item) muestra la
 * imagen y el texto de su PrefListItem.
 */
public class PrefListAdapter extends ArrayAdapter<PrefListItem> {

    public PrefListAdapter(Context context, ArrayList<PrefListItem> items) {
        super(context, R.layout.listpreference_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listpreference_item, parent, false);
        }

        PrefListItem item = getItem(position);

        //imagen de la fila
        ImageView imagen = (ImageView) convertView.findViewById(R.id.image);
        imagen.setImageResource(item.getImagen());

        //texto de la fila
        TextView texto = (TextView) convertView.findViewById(R.id.check);
        texto.setText(item.getTexto());

        return convertView;
    }
}
