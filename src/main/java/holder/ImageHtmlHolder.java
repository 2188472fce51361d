/*
 * Shows one image taken from parsed HTML content. When the image element has a positive aspect
 * ratio, the view is sized before loading so the row's height is set in advance. Otherwise the
 * loader is given default drawables and no explicit size. Tapping the image sends a one-item URL
 * list to the session listener.
 */
package holder;

import util.ImageLoader;

import com.sytenix.threepart.tools.TUIUtils;

import viewholder.HtmlViewHolder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.listener.TImageLoaderListener;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlImage;

import java.util.ArrayList;

public class ImageHtmlHolder extends HtmlViewHolder {
    private ImageView image;

    public ImageHtmlHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);

        image = itemView.findViewById(R.id.ivImg);
    }

    @Override
    public void bind(Html html) {
        super.bind(html);
        if (html instanceof HtmlImage) {
            HtmlImage htmlImage = (HtmlImage) html;
            // A ratio of zero or less is treated as unknown, which also keeps the height division
            // below from dividing by zero.
            if (htmlImage.getRatio() > 0) {
                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                // Width is 51% of the display width and height is width divided by ratio, both cut
                // to int. On a 1080-px display with ratio 2.0, width = 550 (from 550.8) and height
                // = 275.
                layoutParams.width = (int) (TUIUtils.getDisplayWidth(itemView.getContext()) * 0.51);
                layoutParams.height = (int) (layoutParams.width / htmlImage.getRatio());
                image.setLayoutParams(layoutParams);

                // The computed size is passed to the loader so it matches the view just resized.
                ImageLoader.loadImage(
                        image,
                        htmlImage.getSrc(),
                        layoutParams.width,
                        layoutParams.height, new TImageLoaderListener() {
                            // Both callbacks are empty, so the load outcome changes neither layout
                            // nor state.
                            @Override
                            public void onLoadFailed() {

                            }

                            @Override
                            public void onResourceReady(Drawable drawable) {

                            }
                        }
                );
            } else {
                // Without a ratio, the same default drawable is passed for both trailing drawable
                // arguments.
                ImageLoader.loadImage(
                        image,
                        htmlImage.getSrc(),
                        R.drawable.ti_ic_load_default_image,
                        R.drawable.ti_ic_load_default_image
                );
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(htmlImage.getSrc());
                    // Index 0 selects the only URL in the list.
                    listener.onImageMessageClick(list, 0);
                }
            });
        }
    }
}
