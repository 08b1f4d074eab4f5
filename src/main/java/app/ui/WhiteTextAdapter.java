package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class WhiteTextAdapter extends ArrayAdapter {
   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // The cast requires the row resource to be a plain TextView, otherwise it throws. The color
      // -1 is 0xFFFFFFFF, opaque white.
      TextView view = (TextView)super.getView(position, convertView, parent);
      view.setTextColor(-1);
      return view;
   }

   public WhiteTextAdapter(Context context, int resource, List items) {
      super(context, resource, items);
   }
}
