/*
 * Keeps the voice-changer presets as SoundEffect rows in an ObjectBox box and maps them to
 * VoiceItem objects for the list. getInstance hands out one repository while its store stays open.
 * getVoices seeds the built-in presets into an empty box, then converts every stored row.
 */
package voice;

import android.content.Context;

import app.res.BoxStoreProvider;

import com.solvavan.screenshot.vo.SoundEffect;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import model.VoiceItem;

/**
 * The voice-changer presets, kept as SoundEffect rows. The first use writes the built-in set;
 * item 0 is the original voice (pitch 1).
 */
public class VoiceRepository {
    private static VoiceRepository instance;

    private static final String[] NAMES = {"Original", "Child", "Girl", "Man", "Monster", "Chipmunk"};
    /**
     * Paired by index with NAMES, so both arrays must keep the same length, six here. Values above
     * 1 raise the voice (Child is 1.5) and values below 1 lower it (Monster is 0.6).
     */
    private static final float[] PITCHES = {1.0f, 1.5f, 1.25f, 0.8f, 0.6f, 2.0f};

    private final Box<SoundEffect> box;

    private VoiceRepository(Context context) {
        // The box comes from the shared store of BoxStoreProvider.
        box = BoxStoreProvider.getStore().boxFor(SoundEffect.class);
    }

    public static synchronized VoiceRepository getInstance(Context context) {
        // A closed store makes the cached box useless, so a new repository is built over the store
        // the provider now returns.
        if (instance == null || instance.box.getStore().isClosed()) {
            instance = new VoiceRepository(context);
        }
        return instance;
    }

    /** The voices in list order; type 0 is the voice changer's list, the only one there is. */
    public List<VoiceItem> getVoices(int type) {
        // Seeding runs only when the box has no rows at all. Deleting some presets leaves the rest
        // as they are, while deleting all of them brings the six back on the next call.
        if (box.count() == 0) {
            for (int i = 0; i < NAMES.length; i++) {
                SoundEffect effect = new SoundEffect();
                effect.text = NAMES[i];
                effect.tempo = 1f;
                effect.pitch = PITCHES[i];
                effect.speed = 1f;
                // put stores each preset as a new row; tempo and speed stay at 1, so pitch alone
                // tells the presets apart.
                box.put(effect);
            }
        }
        List<VoiceItem> voices = new ArrayList<>();
        // Every stored row becomes a VoiceItem, with its fields copied one by one.
        for (SoundEffect effect : box.getAll()) {
            VoiceItem item = new VoiceItem();
            item.id = (int) effect.id;
            item.text = effect.text;
            item.textResId = effect.textResId;
            item.imageResId = effect.imageResId;
            item.tempo = effect.tempo;
            item.pitch = effect.pitch;
            item.speed = effect.speed;
            voices.add(item);
        }
        return voices;
    }
}
