/*
 * Declares the Room queries over the tutorial table: bulk insert and delete, rewriting language,
 * version and size on every row, storing one tutorial's image bytes, and reading tutorials for a
 * language and application version in display_order. Room builds the implementation from these
 * annotations. The thread annotations are checked by lint, not at run time. Only
 * observeTutorialSummaries, which returns LiveData, is marked for the UI thread.
 */
package app.data.splashtutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalrera.android.services.core.sfr.api.data.Tutorial;
import com.dalrera.android.services.core.sfr.internal.data.cdn.WsTutorialData;

import java.util.List;

@Dao
public interface TutorialDao {

    @WorkerThread
    @Query("DELETE FROM dalrera_core_sfr_tutorial")
    void deleteAllTutorials();

    /**
     * There is no WHERE clause, so every row is rewritten, including rows stored under another
     * language or version.
     */
    @WorkerThread
    @Query("UPDATE dalrera_core_sfr_tutorial SET language=:language, application_version=:version, size=:size")
    void updateAllTutorialInfo(String language, String version, String size);

    @NonNull
    @UiThread
    @Query("SELECT tutorial_id, type, downloaded FROM dalrera_core_sfr_tutorial WHERE language=:language AND application_version=:version ORDER BY display_order ASC")
    LiveData<List<Tutorial>> observeTutorialSummaries(String language, String version);

    /**
     * Rows come back in ascending display_order; a null argument matches no row.
     */
    @Nullable
    @WorkerThread
    @Query("SELECT * FROM dalrera_core_sfr_tutorial WHERE language=:language AND application_version=:version ORDER BY display_order ASC")
    List<WsTutorialData> getTutorials(String language, String version);

    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTutorials(List<WsTutorialData> tutorials);

    @WorkerThread
    @Query("UPDATE dalrera_core_sfr_tutorial SET image=:bitmap, downloaded=:downloaded WHERE tutorial_id=:id")
    void updateTutorialImage(long id, byte[] bitmap, boolean downloaded);

    /**
     * The result is 0 when the row is missing or its image is NULL.
     */
    @WorkerThread
    @Query("SELECT count(tutorial_id) FROM dalrera_core_sfr_tutorial WHERE tutorial_id=:id AND image NOT NULL")
    int countTutorialImages(long id);

    @Nullable
    @WorkerThread
    @Query("SELECT image FROM dalrera_core_sfr_tutorial WHERE tutorial_id=:id")
    byte[] getTutorialImage(long id);
}
