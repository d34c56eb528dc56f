/*
 * Opens PackageDetailActivity for the tapped catalog item, passing the item's key as package_id.
 */
package in.garnezo.whitelabel.views;

import android.content.Intent;
import android.view.View;

import app.model.Catalog;

import in.garnezo.whitelabel.activity.PackageDetailActivity;

class PackageGalleryClickListener implements View.OnClickListener {
    final HomeViewBuilder owner;
    final Catalog item;

    PackageGalleryClickListener(HomeViewBuilder owner, Catalog item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, PackageDetailActivity.class);
        intent.putExtra("package_id", this.item.getKey());
        owner.context.startActivity(intent);
    }
}
