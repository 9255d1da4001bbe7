/*
 * Builds the ObjectBox model for five entities: Image, LiveServer, Music, SoundEffect and Video.
 * buildModelBytes writes each entity's ids, properties and indexes into one ModelBuilder and
 * serializes it. createModel hands those bytes to a BoxStoreBuilder and registers each generated
 * entity info object. Every id is paired with a long uid, and the last-id calls repeat the highest
 * entity and index pairs defined below.
 */
package app.screenshot.schema;

import com.solvavan.screenshot.vo.Image_;
import com.solvavan.screenshot.vo.LiveServer_;
import com.solvavan.screenshot.vo.Music_;
import com.solvavan.screenshot.vo.SoundEffect_;
import com.solvavan.screenshot.vo.Video_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Schema metadata for the app's entities.
 */
public abstract class ScreenshotModelSchema {

    public static BoxStoreBuilder createModel() {
        BoxStoreBuilder model = new BoxStoreBuilder(buildModelBytes());
        model.entity(Image_.__INSTANCE);
        model.entity(LiveServer_.__INSTANCE);
        model.entity(Music_.__INSTANCE);
        model.entity(SoundEffect_.__INSTANCE);
        model.entity(Video_.__INSTANCE);
        // Returns the builder without calling build, so the caller can add further settings before
        // opening the store.
        return model;
    }

    public static byte[] buildModelBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // Entity 5 is Video and index 4 is Video's path index, with the same uids as in
        // defineVideoEntity; each is the highest of its kind defined.
        modelBuilder.lastEntityId(5, 6374310459154589757L);
        modelBuilder.lastIndexId(4, 2328939504332848222L);
        // No entity here defines a relation, so the last relation id stays 0.
        modelBuilder.lastRelationId(0, 0L);

        // Each define method ends with entityDone, closing its entity before the next one opens on
        // the same builder; entity ids 1 to 5 follow this call order.
        defineImageEntity(modelBuilder);
        defineLiveServerEntity(modelBuilder);
        defineMusicEntity(modelBuilder);
        defineSoundEffectEntity(modelBuilder);
        defineVideoEntity(modelBuilder);

        return modelBuilder.build();
    }

    public static void defineImageEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder image = modelBuilder.entity("Image");
        // The lastPropertyId pair repeats the id and uid of the entity's final property, here type
        // at id 4; every entity below follows the same pattern.
        image.id(1, 6386081617024547689L).lastPropertyId(4, 7877886599326512085L);
        image.flags(1);

        // Every entity's id property uses the same type code and flags 129, and property ids start
        // at 1 within each entity.
        image.property("id", 6).id(1, 8494548818820769796L).flags(129);
        image.property("name", 9).id(2, 4417597947854174482L);
        // Indexed properties carry flags 2080 plus an index id. Index ids 1 to 4 are numbered
        // across entities, one per entity except SoundEffect.
        image.property("path", 9).id(3, 2170887837109213100L).flags(2080).indexId(1, 3780459684944030875L);
        image.property("type", 5).id(4, 7877886599326512085L);

        image.entityDone();
    }

    public static void defineLiveServerEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder liveServer = modelBuilder.entity("LiveServer");
        liveServer.id(2, 2927574574516595547L).lastPropertyId(4, 5338214670828914082L);
        liveServer.flags(1);

        liveServer.property("id", 6).id(1, 4726510681269492087L).flags(129);
        liveServer.property("name", 9).id(2, 3037159612811778916L).flags(2080).indexId(2, 1887470231028181508L);
        liveServer.property("url", 9).id(3, 6206810209972631626L);
        // Stored as secret_code, with secretCode recorded as its secondary name.
        liveServer.property("secret_code", 9).secondaryName("secretCode").id(4, 5338214670828914082L);

        liveServer.entityDone();
    }

    public static void defineMusicEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder music = modelBuilder.entity("Music");
        music.id(3, 7903555978515537197L).lastPropertyId(5, 4117287784374873464L);
        music.flags(1);

        music.property("id", 6).id(1, 7599819506977228329L).flags(129);
        music.property("path", 9).id(2, 1263572835001161255L).flags(2080).indexId(3, 3835839174254930058L);
        music.property("desc", 9).id(3, 2063861872137556643L);
        music.property("duration", 6).id(4, 5643510854895028227L);
        music.property("mflage", 5).id(5, 4117287784374873464L);

        music.entityDone();
    }

    public static void defineSoundEffectEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder soundEffect = modelBuilder.entity("SoundEffect");
        soundEffect.id(4, 5672961735248750701L).lastPropertyId(7, 3669362231261350559L);
        soundEffect.flags(1);

        soundEffect.property("id", 6).id(1, 463626578372075268L).flags(129);
        soundEffect.property("text", 9).id(2, 920932159894589665L);
        soundEffect.property("textResId", 5).id(3, 542346175290500066L);
        soundEffect.property("imageResId", 5).id(4, 3515109521983068088L);
        soundEffect.property("tempo", 7).id(5, 5848607616018764245L);
        soundEffect.property("pitch", 7).id(6, 6355043421226339060L);
        soundEffect.property("speed", 7).id(7, 3669362231261350559L);

        soundEffect.entityDone();
    }

    public static void defineVideoEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder video = modelBuilder.entity("Video");
        // Video's id and uid reappear in the lastEntityId call in buildModelBytes.
        video.id(5, 6374310459154589757L).lastPropertyId(7, 9162970841136492453L);
        video.flags(1);

        video.property("id", 6).id(1, 8432326698173512303L).flags(129);
        video.property("name", 9).id(2, 7601019173564440713L);
        video.property("path", 9).id(3, 6104621167846257793L).flags(2080).indexId(4, 2328939504332848222L);
        video.property("framPath", 9).id(4, 8191878951284253773L);
        video.property("duration", 6).id(5, 8876937193128874015L);
        video.property("size", 6).id(6, 1042580822647728020L);
        video.property("type", 5).id(7, 9162970841136492453L);

        video.entityDone();
    }
}
