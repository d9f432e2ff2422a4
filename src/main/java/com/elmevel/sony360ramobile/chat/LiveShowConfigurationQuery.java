/*
 * Defines a GraphQL query that fetches one live show's configuration by its show id and turns the
 * server's reply into immutable Java objects. A caller supplies the required showId through the
 * constructor or the Builder. That value is held in Variables, whose marshaller writes it out as
 * the $showId string input. The reply is parsed by Data.Mapper, which reads the single
 * getLiveShowConfiguration object and hands its contents to GetLiveShowConfiguration.Mapper. That
 * mapper reads seven scalar fields in the fixed index order of $responseFields. Both response
 * classes cache their toString and hashCode on first use, and each can write itself back out
 * through a ResponseWriter.
 */
package com.elmevel.sony360ramobile.chat;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Carries all the Apollo operation plumbing for one query. Data is used both as the raw response
 * type and as the wrapped result, so no conversion step sits between parsing and the caller.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class LiveShowConfigurationQuery implements Query<LiveShowConfigurationQuery.Data,
        LiveShowConfigurationQuery.Data, LiveShowConfigurationQuery
        .Variables> {
    // Same text as QUERY_DOCUMENT, but queryDocument returns only QUERY_DOCUMENT, so any edit to
    // the selected fields must also go there and into $responseFields and the mappers.
    public static final String OPERATION_DEFINITION =
            "query liveShowConfiguration($showId: String!) {\n" +
                    "  getLiveShowConfiguration(id: $showId) {\n" +
                    "    __typename\n" +
                    "    id\n" +
                    "    chatEnabled\n" +
                    "    liveUserCountEnabled\n" +
                    "    liveUserCountVisible\n" +
                    "    liveUserCountInterval\n" +
                    "    streamStatus\n" +
                    "  }\n" +
                    "}";
    public static final String QUERY_DOCUMENT = "query liveShowConfiguration($showId: String!) {\n" +
            "  getLiveShowConfiguration(id: $showId) {\n" +
            "    __typename\n" +
            "    id\n" +
            "    chatEnabled\n" +
            "    liveUserCountEnabled\n" +
            "    liveUserCountVisible\n" +
            "    liveUserCountInterval\n" +
            "    streamStatus\n" +
            "  }\n" +
            "}";
    // Created once and shared by every instance; its name matches the operation name written
    // inside the query text.
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "liveShowConfiguration";
        }
    };
    // Built once in the constructor and never replaced, so one query object always sends the same
    // show id.
    private final LiveShowConfigurationQuery.Variables variables;

    public LiveShowConfigurationQuery(@Nonnull String showId) {
        // Fails at construction with the message "showId == null" instead of sending a request
        // with a missing required variable.
        Utils.checkNotNull(showId, "showId == null");
        variables = new LiveShowConfigurationQuery.Variables(showId);
    }

    @Override
    public String operationId() {
        // Returns this fixed identifier unchanged on every call, whatever show id the query holds.
        return "cabcc28cc3670211cf85258811075136ac5eb9c31254b778ca63b9397680464c";
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public LiveShowConfigurationQuery.Data wrapData(LiveShowConfigurationQuery.Data data) {
        // Returns its argument as is because the data and wrapped types are the same class.
        return data;
    }

    @Override
    public LiveShowConfigurationQuery.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<LiveShowConfigurationQuery.Data> responseFieldMapper() {
        // Returns a fresh mapper on every call. Each mapper holds its own nested
        // GetLiveShowConfiguration mapper.
        return new LiveShowConfigurationQuery.Data.Mapper();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    public static Builder builder() {
        return new Builder();
    }

    // Offers the same required-id construction as the public constructor. It also lets the id be
    // set in several steps before the query is built.
    public static final class Builder {
        @Nonnull
        private String showId;

        Builder() {
        }

        /**
         * Does no null check here. Calling it again replaces the earlier value, and the last value
         * before build() wins.
         */
        public Builder showId(@Nonnull String showId) {
            this.showId = showId;
            return this;
        }

        public LiveShowConfigurationQuery build() {
            Utils.checkNotNull(showId, "showId == null");
            return new LiveShowConfigurationQuery(showId);
        }
    }

    public static final class Variables extends Operation.Variables {
        /**
         * Holds only the showId entry. It is transient, so it is left out of Java serialization of
         * this object.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();
        @Nonnull
        private final String showId;

        Variables(@Nonnull String showId) {
            this.showId = showId;
            // The key must match the $showId variable name in the query text for the server to
            // bind it.
            this.valueMap.put("showId", showId);
        }

        @Nonnull
        public String showId() {
            return showId;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Gives callers a read-only view, so they cannot add or change variables behind the
            // marshaller's back.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Writes the same value under the same name as valueMap, so both ways of
                    // reading the variables agree.
                    writer.writeString("showId", showId);
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        /**
         * Describes the one top-level field. Its argument map binds the field's "id" argument to
         * the query variable showId, matching getLiveShowConfiguration(id: $showId). The true flag
         * marks the field as optional.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("getLiveShowConfiguration", "getLiveShowConfiguration",
                        new UnmodifiableMapBuilder<String, Object>(1)
                                .put("id", new UnmodifiableMapBuilder<String, Object>(2)
                                        .put("kind", "Variable")
                                        .put("variableName", "showId")
                                        .build())
                                .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nullable
        final GetLiveShowConfiguration getLiveShowConfiguration;

        /**
         * These caches are filled on first use. Two threads may both compute a value at the same
         * time, but both get the same result, because every field they read is final.
         */
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable GetLiveShowConfiguration getLiveShowConfiguration) {
            this.getLiveShowConfiguration = getLiveShowConfiguration;
        }

        @Nullable
        public GetLiveShowConfiguration getLiveShowConfiguration() {
            return this.getLiveShowConfiguration;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes an explicit null for the field when no configuration object is
                    // present.
                    writer.writeObject($responseFields[0], getLiveShowConfiguration != null ? getLiveShowConfiguration.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Data{"
                        + "getLiveShowConfiguration=" + getLiveShowConfiguration
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data that = (Data) o;
                // Two Data objects are equal when both hold null or when their configuration
                // objects are equal.
                return (this.getLiveShowConfiguration == null) ? (that.getLiveShowConfiguration == null) : this.getLiveShowConfiguration.equals(that.getLiveShowConfiguration);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // Follows the same scheme as GetLiveShowConfiguration.hashCode. With a null field
                // the result is 1 × 1000003 XOR 0, which is 1000003.
                int h = 1;
                h *= 1000003;
                h ^= (getLiveShowConfiguration == null) ? 0 : getLiveShowConfiguration.hashCode();
                // The hash is stored before the flag is set. A thread that sees the flag as true
                // therefore also sees the finished hash, never the default 0.
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * Made once per Data.Mapper and reused on every call to map.
             */
            final GetLiveShowConfiguration.Mapper getLiveShowConfigurationFieldMapper = new GetLiveShowConfiguration.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // The reader calls this callback with a reader positioned on the nested object, so
                // the nested fields are parsed relative to that object.
                final GetLiveShowConfiguration getLiveShowConfiguration = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetLiveShowConfiguration>() {
                    @Override
                    public GetLiveShowConfiguration read(ResponseReader reader) {
                        return getLiveShowConfigurationFieldMapper.map(reader);
                    }
                });
                return new Data(getLiveShowConfiguration);
            }
        }
    }

    public static class GetLiveShowConfiguration {
        /**
         * The order here is a contract: the marshaller and Mapper address fields by index 0 to 6.
         * Only __typename is marked not nullable (false); the other six may be absent. Inserting a
         * field means shifting every index below it.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("id", "id", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("chatEnabled", "chatEnabled", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("liveUserCountEnabled", "liveUserCountEnabled", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("liveUserCountVisible", "liveUserCountVisible", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forInt("liveUserCountInterval", "liveUserCountInterval", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("streamStatus", "streamStatus", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull
        final String __typename;

        @Nullable
        final String id;

        @Nullable
        final Boolean chatEnabled;

        @Nullable
        final Boolean liveUserCountEnabled;

        @Nullable
        final Boolean liveUserCountVisible;

        @Nullable
        final Integer liveUserCountInterval;

        @Nullable
        final String streamStatus;

        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public GetLiveShowConfiguration(@Nonnull String __typename,
                                        @Nullable String id,
                                        @Nullable Boolean chatEnabled,
                                        @Nullable Boolean liveUserCountEnabled,
                                        @Nullable Boolean liveUserCountVisible,
                                        @Nullable Integer liveUserCountInterval,
                                        @Nullable String streamStatus) {
            // __typename is the one required field. A reply that lacks it makes construction throw
            // here instead of yielding a half-filled object.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = id;
            this.chatEnabled = chatEnabled;
            this.liveUserCountEnabled = liveUserCountEnabled;
            this.liveUserCountVisible = liveUserCountVisible;
            this.liveUserCountInterval = liveUserCountInterval;
            this.streamStatus = streamStatus;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nullable
        public String id() {
            return this.id;
        }

        @Nullable
        public Boolean chatEnabled() {
            return this.chatEnabled;
        }

        @Nullable
        public Boolean liveUserCountEnabled() {
            return this.liveUserCountEnabled;
        }

        @Nullable
        public Boolean liveUserCountVisible() {
            return this.liveUserCountVisible;
        }

        @Nullable
        public Integer liveUserCountInterval() {
            return this.liveUserCountInterval;
        }

        @Nullable
        public String streamStatus() {
            return this.streamStatus;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], id);
                    writer.writeBoolean($responseFields[2], chatEnabled);
                    writer.writeBoolean($responseFields[3], liveUserCountEnabled);
                    writer.writeBoolean($responseFields[4], liveUserCountVisible);
                    // Uses an int writer for the interval, matching forInt at index 5. A null
                    // Integer is passed through unchanged.
                    writer.writeInt($responseFields[5], liveUserCountInterval);
                    writer.writeString($responseFields[6], streamStatus);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "GetLiveShowConfiguration{"
                        + "__typename=" + __typename + ", "
                        + "id=" + id + ", "
                        + "chatEnabled=" + chatEnabled + ", "
                        + "liveUserCountEnabled=" + liveUserCountEnabled + ", "
                        + "liveUserCountVisible=" + liveUserCountVisible + ", "
                        + "liveUserCountInterval=" + liveUserCountInterval + ", "
                        + "streamStatus=" + streamStatus
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof GetLiveShowConfiguration) {
                GetLiveShowConfiguration that = (GetLiveShowConfiguration) o;
                // __typename is compared without a null guard because the constructor never lets
                // it be null. Each of the other six fields counts as equal when both sides are
                // null or when equals holds.
                return this.__typename.equals(that.__typename)
                        && (this.id == null ? that.id == null : this.id.equals(that.id))
                        && (this.chatEnabled == null ? that.chatEnabled == null : this.chatEnabled.equals(that.chatEnabled))
                        && (this.liveUserCountEnabled == null ? that.liveUserCountEnabled == null : this.liveUserCountEnabled.equals(that.liveUserCountEnabled))
                        && (this.liveUserCountVisible == null ? that.liveUserCountVisible == null : this.liveUserCountVisible.equals(that.liveUserCountVisible))
                        && (this.liveUserCountInterval == null ? that.liveUserCountInterval == null : this.liveUserCountInterval.equals(that.liveUserCountInterval))
                        && (this.streamStatus == null ? that.streamStatus == null : this.streamStatus.equals(that.streamStatus));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // Each field is mixed in by multiplying by 1000003 and then XORing that field's
                // hash, with null counting as 0. For example, after __typename the value is
                // 1000003 XOR __typename.hashCode(). Int overflow simply wraps, so large products
                // stay valid hashes.
                int h = 1;
                h *= 1000003;
                h ^= __typename.hashCode();
                h *= 1000003;
                h ^= (id == null) ? 0 : id.hashCode();
                h *= 1000003;
                h ^= (chatEnabled == null) ? 0 : chatEnabled.hashCode();
                h *= 1000003;
                h ^= (liveUserCountEnabled == null) ? 0 : liveUserCountEnabled.hashCode();
                h *= 1000003;
                h ^= (liveUserCountVisible == null) ? 0 : liveUserCountVisible.hashCode();
                h *= 1000003;
                h ^= (liveUserCountInterval == null) ? 0 : liveUserCountInterval.hashCode();
                h *= 1000003;
                h ^= (streamStatus == null) ? 0 : streamStatus.hashCode();
                // As in Data, the value is written before the flag so that other threads see it
                // complete.
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<GetLiveShowConfiguration> {
            @Override
            public GetLiveShowConfiguration map(ResponseReader reader) {
                // Reads the fields in the same index order as $responseFields. A missing
                // __typename comes back as null and is then rejected by the constructor.
                final String __typename = reader.readString($responseFields[0]);
                final String id = reader.readString($responseFields[1]);
                final Boolean chatEnabled = reader.readBoolean($responseFields[2]);
                final Boolean liveUserCountEnabled = reader.readBoolean($responseFields[3]);
                final Boolean liveUserCountVisible = reader.readBoolean($responseFields[4]);
                // The interval is read as a boxed Integer, so an absent value stays null instead
                // of becoming 0.
                final Integer liveUserCountInterval = reader.readInt($responseFields[5]);
                final String streamStatus = reader.readString($responseFields[6]);
                // The argument order must match the constructor's parameter list. Several of these
                // values share a type, so a swap would still compile and would silently mix up
                // fields.
                return new GetLiveShowConfiguration(__typename, id, chatEnabled,
                        liveUserCountEnabled, liveUserCountVisible,
                        liveUserCountInterval, streamStatus);
            }
        }
    }
}
