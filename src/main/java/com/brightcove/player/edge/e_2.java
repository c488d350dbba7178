/*
 * One class implements many single-method callbacks, one for each interface, and kind picks the
 * branch inside the methods that have several. The same number means different things in different
 * methods: in apply, kind 0 passes an Optional to AbstractOfflineCatalog.a, while in create it
 * returns an executor. A kind must therefore be read together with the method being called.
 * Branches read SQLite cursors, encode crash reports and events, parse report parts from JSON,
 * score codecs, look up app metadata and build components for a container.
 */
package com.brightcove.player.edge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.JsonReader;

import c5.CursorMapper;

import c9.Container;
import c9.InstanceFactory;
import c9.LazyValue;
import c9.QualifiedKey;
import c9.RegistrarProcessor;

import ca.DeferredValue;
import ca.ValueProvider;

import com.brightcove.player.data.Optional;
import com.brightcove.player.mediacontroller.TimedThumbnailFilter;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import d9.SharedExecutor;

import e6.Consumer;

import g4.RangeConstants;

import ia.ProtoEncoders;

import ja.EncodedEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Pattern;

import k5.ResourceList;

import k9.BinaryImage;
import k9.CrashReport;
import k9.ReportFile;

import l9.ReportJsonTransform;

import m7.TaskContinuation;
import m7.TaskResult;
import m7.TaskUtils;

import nc.Mapper;

import o9.ReportSender;

import q8.Condition;

import v5.SkippedItem;

import w3.Encoding;
import w3.Transformer;

import x9.JsonEncoder;

import xa.VersionComponents;
import xa.VersionEntry;
import xa.VersionPublisher;
import xa.VersionRegistry;

import y9.ProtoEncoder;

public final class e_2 implements Mapper, TimedThumbnailFilter, RangeConstants.Function, Consumer, MediaCodecUtil.ScoreProvider,
        Condition, VersionComponents.Extractor, RegistrarProcessor, DeferredValue.Handler, ReportJsonTransform.Parser,
        Transformer, TaskContinuation, j.Function, InstanceFactory {
    /**
     * Set once at construction; process, getScore, then, filter, handle and test ignore it.
     */
    public final int kind;

    public e_2(int i) {
        this.kind = i;
    }

    /**
     * Returns what the registrar reports, with no filtering.
     */
    @Override
    public List process(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    @Override
    public void accept(Object obj) {
        // Kind 12 calls b on the cast object; every other kind treats it as a ResourceList.Entry
        // and releases its resource.
        switch (this.kind) {
            case 12:
                ((com.google.android.exoplayer2.drm.b_2.a_2) obj).b();
                return;
            default:
                ((ResourceList.Entry) obj).resource.release();
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return AbstractOfflineCatalog.a((Optional) obj);
            case 3:
                // Lists each transport context that has at least one event, once each, through the
                // join on context_id and distinct; the cursor and a CursorMapper go to
                // RangeConstants.withCursor, whose result is cast to the list returned.
                SQLiteDatabase database = (SQLiteDatabase) obj;
                Encoding encoding = RangeConstants.ENCODING;
                String str = "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id";
                return (List) RangeConstants.withCursor(database.rawQuery(str, new String[0]), new CursorMapper(5));
            case 4:
                // This branch always throws and never returns; the incoming throwable becomes the
                // exception's cause.
                Throwable error = (Throwable) obj;
                Encoding encoding2 = RangeConstants.ENCODING;
                throw new SynchronizationException("Timed out while trying to open db.", error);
            case 5:
                Cursor cursor = (Cursor) obj;
                Encoding encoding3 = RangeConstants.ENCODING;
                // First pass reads column 0 of every remaining row as a blob and sums the lengths,
                // so the result is allocated once.
                ArrayList arrayList = new ArrayList();
                int i = 0;
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    arrayList.add(blob);
                    i += blob.length;
                }
                // Second pass copies the blobs end to end in row order: blobs of 3 and 2 bytes
                // give a 5-byte array, with the second blob starting at offset 3. With no rows,
                // the array is empty.
                byte[] bytes = new byte[i];
                int offset = 0;
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    byte[] chunk = (byte[]) arrayList.get(i3);
                    System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                    offset += chunk.length;
                }
                return bytes;
            case 6:
                Cursor cursor2 = (Cursor) obj;
                Encoding encoding4 = RangeConstants.ENCODING;
                // Only the first row's column 0 is read; an empty cursor yields null, not 0.
                if (cursor2.moveToNext()) {
                    return Long.valueOf(cursor2.getLong(0));
                }
                return null;
            case 26:
                CrashReport report = (CrashReport) obj;
                // These getClass calls only force a NullPointerException if the singleton or
                // encoder is null.
                ReportSender.instance.getClass();
                JsonEncoder jsonEncoder = ReportJsonTransform.jsonEncoder;
                jsonEncoder.getClass();
                StringWriter stringWriter = new StringWriter();
                try {
                    // An IOException is ignored, so whatever was written before it is still
                    // returned.
                    jsonEncoder.encode(report, stringWriter);
                } catch (IOException unused) {
                }
                // Encoded as UTF-8 whatever the device's default charset is.
                return stringWriter.toString().getBytes(Charset.forName("UTF-8"));
            case 27:
                EncodedEvent event = (EncodedEvent) obj;
                event.getClass();
                ProtoEncoder protoEncoder = ProtoEncoders.encoder;
                protoEncoder.getClass();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    // As in case 26, an IOException is dropped and the bytes written so far are
                    // returned.
                    protoEncoder.encode(event, byteArrayOutputStream);
                } catch (IOException unused2) {
                }
                return byteArrayOutputStream.toByteArray();
            default:
                // True for any non-empty string; a null input throws NullPointerException.
                return Boolean.valueOf(((String) obj).length() > 0);
        }
    }

    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            // Reads one JSON object whose filename and contents keys may come in any order.
            case 22:
                JsonEncoder jsonEncoder = ReportJsonTransform.jsonEncoder;
                jsonReader.beginObject();
                byte[] contents = null;
                String filename = null;
                // Keys other than filename and contents are skipped.
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    nextName.getClass();
                    if (!nextName.equals("filename")) {
                        if (!nextName.equals("contents")) {
                            jsonReader.skipValue();
                        } else {
                            // Contents are Base64 text decoded with the NO_WRAP flag (2) into raw
                            // bytes; malformed Base64 makes decode throw IllegalArgumentException.
                            contents = Base64.decode(jsonReader.nextString(), 2);
                            if (contents == null) {
                                throw new NullPointerException("Null contents");
                            }
                        }
                    } else {
                        filename = jsonReader.nextString();
                        if (filename == null) {
                            throw new NullPointerException("Null filename");
                        }
                    }
                }
                jsonReader.endObject();
                // Names every absent key, so an object with only filename fails with "Missing
                // required properties: contents".
                String missing = "";
                if (filename == null) {
                    missing = missing.concat(" filename");
                }
                if (contents == null) {
                    missing = missing.concat(" contents");
                }
                if (missing.isEmpty()) {
                    return new ReportFile(filename, contents);
                }
                throw new IllegalStateException("Missing required properties:".concat(missing));
            case 23:
                return ReportJsonTransform.parseItem(jsonReader);
            // Fills a BinaryImage builder from the name, size, uuid and baseAddress keys and skips
            // unknown keys; keys that never appear are not set before build is called.
            case 24:
                JsonEncoder jsonEncoder2 = ReportJsonTransform.jsonEncoder;
                BinaryImage.Builder builder = new BinaryImage.Builder();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String nextName2 = jsonReader.nextName();
                    nextName2.getClass();
                    switch (nextName2) {
                        case "name":
                            String nextString = jsonReader.nextString();
                            if (nextString == null) {
                                throw new NullPointerException("Null name");
                            }
                            builder.name = nextString;
                            break;
                        case "size":
                            builder.size = jsonReader.nextLong();
                            break;
                        case "uuid":
                            // The uuid arrives as Base64 and is kept as a string decoded with
                            // CrashReport.CHARSET.
                            byte[] decode = Base64.decode(jsonReader.nextString(), 2);
                            builder.uuid = new String(decode, CrashReport.CHARSET);
                            break;
                        case "baseAddress":
                            builder.baseAddress = jsonReader.nextLong();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                return builder.build();
            default:
                return ReportJsonTransform.parseValue(jsonReader);
        }
    }

    @Override
    public int getScore(Object obj) {
        MediaCodecInfo codecInfo = (MediaCodecInfo) obj;
        Pattern pattern = MediaCodecUtil.a;
        // Codecs whose name starts with OMX.google score 1 and all others 0.
        if (codecInfo.name.startsWith("OMX.google")) {
            return 1;
        }
        return 0;
    }

    @Override
    public String extract(Context context) {
        switch (this.kind) {
            case 18:
                // Kind 18 reports the minimum SDK level as text, or an empty string when no
                // ApplicationInfo is returned.
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
            default:
                // Other kinds look up which package installed the app; a found name goes through
                // FirebaseCommonRegistrar.a, and when none is recorded the result is an empty
                // string.
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
        }
    }

    @Override
    public TaskResult then(Object obj) {
        // Ignores the value it receives, so this continuation's result never depends on the
        // earlier step.
        return TaskUtils.forValue(null);
    }

    /**
     * Kinds 0 and 1 return executors held in static fields without reading the container; kinds 2
     * to 4 and the default build their result from the container.
     */
    @Override
    public Object create(Container container) {
        switch (this.kind) {
            case 0:
                return (ScheduledExecutorService) ExecutorsRegistrar.c_3.get();
            case 1:
                LazyValue<ScheduledExecutorService> lazyExecutor = ExecutorsRegistrar.a;
                return SharedExecutor.INSTANCE;
            case 2:
                return FirebaseMessagingRegistrar.a(container);
            case 3:
                return FirebasePerfRegistrar.a(container);
            case 4:
                // Collects every VersionEntry registered in the container and pairs that set with
                // the process-wide VersionRegistry.
                Set versions = container.setOf(QualifiedKey.of(VersionEntry.class));
                VersionRegistry registry = VersionRegistry.instance;
                // Checked once without the lock and again inside it, so a thread that waited on
                // the lock reuses the registry another thread just made.
                if (registry == null) {
                    synchronized (VersionRegistry.class) {
                        registry = VersionRegistry.instance;
                        if (registry == null) {
                            registry = new VersionRegistry();
                            VersionRegistry.instance = registry;
                        }
                    }
                }
                return new VersionPublisher(versions, registry);
            default:
                return RemoteConfigRegistrar.a(container);
        }
    }

    @Override
    public List filter(List list) {
        return TimedThumbnailFilter.h(list);
    }

    /**
     * Does nothing with the provider, whatever the kind.
     */
    @Override
    public void handle(ValueProvider provider) {
    }

    @Override
    public boolean test(Object obj) {
        // Passes every item except SkippedItem instances; null passes as well, since instanceof is
        // false for null.
        return !(obj instanceof SkippedItem);
    }
}
