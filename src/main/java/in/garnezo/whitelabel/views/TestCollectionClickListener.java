/*
 * Opens TestAllActivity for a test collection, passing the collection id, exam name and section
 * name captured when the listener was built.
 */
package in.garnezo.whitelabel.views;

import android.content.Intent;
import android.view.View;

import in.garnezo.whitelabel.activity.TestAllActivity;

class TestCollectionClickListener implements View.OnClickListener {
    final HomeViewBuilder owner;
    final String collectionId;
    final String examName;
    final String sectionName;

    TestCollectionClickListener(HomeViewBuilder owner, String collectionId,
            String examName, String sectionName) {
        this.owner = owner;
        this.collectionId = collectionId;
        this.examName = examName;
        this.sectionName = sectionName;
    }

    @Override
    public void onClick(View view) {
        // The three values are fixed at construction, so each item's listener opens its own
        // collection.
        Intent intent = new Intent(owner.context, TestAllActivity.class);
        intent.putExtra("collection_id", this.collectionId);
        intent.putExtra("exam_name", this.examName);
        intent.putExtra("section_name", this.sectionName);
        owner.context.startActivity(intent);
    }
}
