/*
 * Opens the package detail screen when a package card's buy view is clicked. It passes the catalog
 * entry's key as the "package_id" extra and starts the activity through the builder's
 * package-private context.
 */
package in.garnezo.whitelabel.views;

import android.content.Intent;
import android.view.View;

import app.model.Catalog;

import in.garnezo.whitelabel.activity.PackageDetailActivity;

class PackageClickListener implements View.OnClickListener {
    final Catalog packageItem;
    final HomeViewBuilder builder;

    PackageClickListener(HomeViewBuilder builder, Catalog packageItem) {
        this.builder = builder;
        this.packageItem = packageItem;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.builder.context, PackageDetailActivity.class);
        intent.putExtra("package_id", this.packageItem.getKey());
        this.builder.context.startActivity(intent);
    }
}
