/*
 * Test helpers for the online package: start keeps the server it launches in the shared static
 * field, and row, count and text read adapter-built rows from either a ListView or a RecyclerView.
 */
package com.melnodex.xgplayer.online;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.server.CatalogueServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

/** The catalogue server on the port the app's VIDEO_API names, and the rows of lists. */
class OnlineSupport {

    static HttpServer server;

    static void start(File dataDir) throws Exception {
        server = CatalogueServer.start(dataDir, 18631);
    }

    /**
     * Builds row i straight from the adapter, so no layout pass is needed. For a ListView it asks
     * for a fresh view with no recycled one. Any other list is cast to RecyclerView, and a holder
     * of that position's view type is created and bound.
     */
    static View row(View list, int i) {
        if (list instanceof ListView) {
            return ((ListView) list).getAdapter().getView(i, null, (ViewGroup) list);
        }
        RecyclerView.Adapter a = ((RecyclerView) list).getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    static int count(View list) {
        return list instanceof ListView ? (((ListView) list).getAdapter() == null ? 0 : ((ListView) list).getAdapter().getCount())
                : ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The text of a visible view, null when it is hidden. */
    static String text(View from, int id) {
        TextView v = from.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }
}
