package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsType6;

/**
 * Holder of a plain list row and of the list slots that show a placeholder or an ad. Each field is
 * the view of that id in the row; a row without one leaves it null.
 */
public class BaseItemHolder extends RecyclerView.ViewHolder {
    public View rootView, root, container, attribution;
    public ViewGroup mediaContainer, extraContainer;
    public TextView titleView, titleText, headline, subtitleView, subtitleText, detailView, body, bodyView,
            messageBody, actionView, authorLabel, statusText, timestamp, emptyText;
    public Button ctaButton;
    public ImageView iconView, icon, imageView, image, secondaryImage, avatar, avatarView;
    public BaseItemHolder(View view) {
        super(view);
        rootView = view;
        root = view.findViewById(ResourceIdsType6.ad_root);
        container = view.findViewById(ResourceIdsType6.container);
        attribution = view.findViewById(ResourceIdsType6.attribution);
        mediaContainer = view.findViewById(ResourceIdsType6.media_container);
        extraContainer = view.findViewById(ResourceIdsType6.extra_container);
        titleView = view.findViewById(ResourceIdsType6.title);
        titleText = view.findViewById(ResourceIdsType6.title_text);
        headline = view.findViewById(ResourceIdsType6.headline);
        subtitleView = view.findViewById(ResourceIdsType6.subtitle);
        subtitleText = view.findViewById(ResourceIdsType6.subtitle_text);
        detailView = view.findViewById(ResourceIdsType6.detail);
        body = view.findViewById(ResourceIdsType6.body);
        bodyView = view.findViewById(ResourceIdsType6.body_text);
        messageBody = view.findViewById(ResourceIdsType6.message);
        actionView = view.findViewById(ResourceIdsType6.action);
        authorLabel = view.findViewById(ResourceIdsType6.author);
        statusText = view.findViewById(ResourceIdsType6.status_text);
        timestamp = view.findViewById(ResourceIdsType6.date);
        emptyText = view.findViewById(ResourceIdsType6.empty_text);
        ctaButton = view.findViewById(ResourceIdsType6.cta_button);
        iconView = view.findViewById(ResourceIdsType6.icon_view);
        icon = view.findViewById(ResourceIdsType6.icon);
        imageView = view.findViewById(ResourceIdsType6.image_view);
        image = view.findViewById(ResourceIdsType6.image);
        secondaryImage = view.findViewById(ResourceIdsType6.secondary_image);
        avatar = view.findViewById(ResourceIdsType6.avatar);
        avatarView = view.findViewById(ResourceIdsType6.avatar_view);
    }

    /**
     * A slot container holding the row layout layoutId; the views are looked up through the
     * container, so the layout id itself is not needed.
     */
    public BaseItemHolder(ViewGroup container, int layoutId) {
        this((View) container);
    }
}
