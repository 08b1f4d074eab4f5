package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class WhiteTextAdapter extends ArrayAdapter {
   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // The cast requires the row resource to be a plain TextView, otherwise it throws.
      TextView view = (TextView)super.getView(position, convertView, parent);
      view.setTextColor(Color.WHITE);
      return view;
   }

   public WhiteTextAdapter(Context context, int resource, List items) {
      super(context, resource, items);
   }
}
