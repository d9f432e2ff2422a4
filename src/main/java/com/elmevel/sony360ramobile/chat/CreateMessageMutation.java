/*
 * Describes one GraphQL mutation, CreateMessage, for the Apollo client: the request text, the
 * variables bound into it, and the mapping of the server's reply into typed objects. Callers
 * create it through the constructor or through Builder. Both reject null for every argument except
 * profile, which is the only variable the document declares without "!". Variables keeps the
 * values both as fields and as an insertion-ordered map, and its marshaller writes them out as
 * input fields. A reply is turned into Data by Data.Mapper, which hands the nested object to
 * CreateMessageWithData.Mapper; both result classes can write themselves back out and cache their
 * string form and hash code after first use.
 */
package com.elmevel.sony360ramobile.chat;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.elmevel.sony360ramobile.chat.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CreateMessageMutation implements Mutation<CreateMessageMutation.Data, CreateMessageMutation.Data, CreateMessageMutation.Variables> {
    /**
     * The same mutation text appears here, in QUERY_DOCUMENT and as a literal inside
     * queryDocument(), so any change to the request must be made in all three places to keep them
     * equal.
     */
    public static final String OPERATION_DEFINITION = "mutation CreateMessage($content: String!, $username: String!, $profile: String, $showId: String!, $studioId: String!) {\n  createMessageWithData(content: $content, showId: $showId, studioId: $studioId, username: $username, profile: $profile) {\n    __typename\n    id\n    username\n    profile\n    content\n    showId\n    timestamp\n  }\n}";

    /**
     * Assigned once in the static block below, so every instance returns the same OperationName
     * object.
     */
    private static final OperationName OPERATION_NAME;

    public static final String QUERY_DOCUMENT = "mutation CreateMessage($content: String!, $username: String!, $profile: String, $showId: String!, $studioId: String!) {\n  createMessageWithData(content: $content, showId: $showId, studioId: $studioId, username: $username, profile: $profile) {\n    __typename\n    id\n    username\n    profile\n    content\n    showId\n    timestamp\n  }\n}";

    private final CreateMessageMutation.Variables variables;

    /**
     * The four checked arguments correspond to the "String!" variables in the document; profile
     * may be null because $profile is declared as plain String.
     */
    public CreateMessageMutation(@Nonnull String content, @Nonnull String username, @Nullable String profile, @Nonnull String showId, @Nonnull String studioId) {
        Utils.checkNotNull(content, "content == null");
        Utils.checkNotNull(username, "username == null");
        Utils.checkNotNull(showId, "showId == null");
        Utils.checkNotNull(studioId, "studioId == null");
        // The variables are fixed at construction, so one mutation instance always sends the same
        // values.
        this.variables = new CreateMessageMutation.Variables(content, username, profile, showId, studioId);
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public String operationId() {
        // Returns a fixed identifier string for the operation; it does not depend on the
        // variables, so every instance returns the same value.
        return "d5fc711961344d537d6d3d2d63a337dc35e25024af4bd355753e57dd2f9dc324";
    }

    @Override
    public String queryDocument() {
        // Returns its own literal instead of either constant above, so it only stays in step with
        // them if they are edited together.
        return "mutation CreateMessage($content: String!, $username: String!, $profile: String, $showId: String!, $studioId: String!) {\n  createMessageWithData(content: $content, showId: $showId, studioId: $studioId, username: $username, profile: $profile) {\n    __typename\n    id\n    username\n    profile\n    content\n    showId\n    timestamp\n  }\n}";
    }

    @Override
    public CreateMessageMutation.Data wrapData(CreateMessageMutation.Data data) {
        return data;
    }

    @Override
    public CreateMessageMutation.Variables variables() {
        return this.variables;
    }

    @Override
    public ResponseFieldMapper<CreateMessageMutation.Data> responseFieldMapper() {
        // A new mapper is created on each call; its only state is the nested mapper it creates for
        // the createMessageWithData object.
        return new CreateMessageMutation.Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    static {
        // The returned name must match the operation name written after "mutation" in the document
        // text.
        OPERATION_NAME = new OperationName() {
            @Override
            public String name() {
                return "CreateMessage";
            }
        };
    }

    /**
     * Collects the five variables one at a time; nothing is checked until build(), so a setter may
     * be passed null without error.
     */
    public static final class Builder {
        @Nonnull
        private String content;
        @Nonnull
        private String username;
        @Nullable
        private String profile;
        @Nonnull
        private String showId;
        @Nonnull
        private String studioId;

        Builder() {
        }

        public Builder content(@Nonnull String content) {
            this.content = content;
            return this;
        }

        public Builder username(@Nonnull String username) {
            this.username = username;
            return this;
        }

        public Builder profile(@Nullable String profile) {
            this.profile = profile;
            return this;
        }

        public Builder showId(@Nonnull String showId) {
            this.showId = showId;
            return this;
        }

        public Builder studioId(@Nonnull String studioId) {
            this.studioId = studioId;
            return this;
        }

        /**
         * Repeats the constructor's null checks so that a missing required value fails with a
         * named message before the mutation is created; profile is left unchecked and may stay
         * null.
         */
        public CreateMessageMutation build() {
            Utils.checkNotNull(this.content, "content == null");
            Utils.checkNotNull(this.username, "username == null");
            Utils.checkNotNull(this.showId, "showId == null");
            Utils.checkNotNull(this.studioId, "studioId == null");
            return new CreateMessageMutation(this.content, this.username, this.profile, this.showId, this.studioId);
        }
    }

    public static final class Variables extends Operation.Variables {
        /**
         * A LinkedHashMap keeps keys in insertion order, so valueMap() lists content, username,
         * profile, showId, studioId in that order; transient leaves the map out of Java
         * serialization, so only the five fields are serialized.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();
        @Nonnull
        private final String content;
        @Nonnull
        private final String username;
        @Nullable
        private final String profile;
        @Nonnull
        private final String showId;
        @Nonnull
        private final String studioId;

        @Nonnull
        public String content() {
            return this.content;
        }

        @Nonnull
        public String username() {
            return this.username;
        }

        @Nullable
        public String profile() {
            return this.profile;
        }

        @Nonnull
        public String showId() {
            return this.showId;
        }

        @Nonnull
        public String studioId() {
            return this.studioId;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Gives callers a read-only view: they cannot add or remove variables, and the view
            // reflects the map filled in by the constructor.
            return Collections.unmodifiableMap(this.valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            // Writes all five variables under the names the document declares, profile included,
            // and each call returns a new marshaller bound to this instance.
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    writer.writeString("content", CreateMessageMutation.Variables.this.content);
                    writer.writeString("username", CreateMessageMutation.Variables.this.username);
                    writer.writeString("profile", CreateMessageMutation.Variables.this.profile);
                    writer.writeString("showId", CreateMessageMutation.Variables.this.showId);
                    writer.writeString("studioId", CreateMessageMutation.Variables.this.studioId);
                }
            };
        }

        /**
         * Package-private, so outside code obtains Variables only through CreateMessageMutation;
         * profile is put into the map even when null, so the map always holds five keys.
         */
        Variables(@Nonnull String content, @Nonnull String username, @Nullable String profile, @Nonnull String showId, @Nonnull String studioId) {
            this.content = content;
            this.username = username;
            this.profile = profile;
            this.showId = showId;
            this.studioId = studioId;
            this.valueMap.put("content", content);
            this.valueMap.put("username", username);
            this.valueMap.put("profile", profile);
            this.valueMap.put("showId", showId);
            this.valueMap.put("studioId", studioId);
        }
    }

    /**
     * Holds the top-level reply, which has a single field, createMessageWithData, that may be
     * null.
     */
    public static class Data implements Operation.Data {
        @Nullable
        final CreateMessageWithData createMessageWithData;
        /**
         * These three volatile fields cache toString() and hashCode() after their first
         * computation; the flag is needed because a computed hash of 0 cannot be told apart from
         * "not yet computed".
         */
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;
        /**
         * Each argument of createMessageWithData is described as a reference to the variable of
         * the same name, using "kind" and "variableName" entries; true marks the field as
         * nullable.
         */
        static final ResponseField[] $responseFields = {ResponseField.forObject("createMessageWithData", "createMessageWithData",
                new UnmodifiableMapBuilder<String, Object>(5)
                        .put("studioId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "studioId").build())
                        .put("showId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "showId").build())
                        .put("profile", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "profile").build())
                        .put("content", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "content").build())
                        .put("username", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "username").build())
                        .build(),
                true, Collections.emptyList())};

        @Nullable
        public CreateMessageWithData createMessageWithData() {
            return this.createMessageWithData;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // When the field is null, null is passed in place of a nested marshaller, so
                    // the reply is written with an empty createMessageWithData.
                    writer.writeObject(CreateMessageMutation.Data.$responseFields[0], CreateMessageMutation.Data.this.createMessageWithData != null ? CreateMessageMutation.Data.this.createMessageWithData.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            // The text is built on the first call and reused afterward; because the only field is
            // final, the cached text cannot go out of date.
            if (this.$toString == null) {
                this.$toString = "Data{createMessageWithData=" + this.createMessageWithData + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof CreateMessageMutation.Data) {
                    CreateMessageMutation.Data that = (CreateMessageMutation.Data) other;
                    // Two instances whose createMessageWithData are both null count as equal; if
                    // only one is null they are unequal.
                    if (this.createMessageWithData == null) {
                        return that.createMessageWithData == null;
                    }

                    return this.createMessageWithData.equals(that.createMessageWithData);
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // A null field hashes as 0, so a Data holding null always gets the hash 1000003 ^
                // 0 = 1000003.
                int fieldHash = this.createMessageWithData != null ? this.createMessageWithData.hashCode() : 0;
                this.$hashCode = 1000003 ^ fieldHash;
                this.$hashCodeMemoized = true;
            }

            return this.$hashCode;
        }

        public Data(@Nullable CreateMessageWithData createMessageWithData) {
            this.createMessageWithData = createMessageWithData;
        }

        public static final class Mapper implements ResponseFieldMapper<CreateMessageMutation.Data> {
            /**
             * Created once per Data.Mapper and reused for every reply this mapper reads.
             */
            final CreateMessageWithData.Mapper createMessageWithDataFieldMapper = new CreateMessageWithData.Mapper();

            @Override
            public CreateMessageMutation.Data map(ResponseReader reader) {
                // Reads the field described by $responseFields[0] and passes the nested object's
                // reader to the CreateMessageWithData mapper, which decodes its seven fields.
                CreateMessageWithData createMessageWithData = reader.readObject(CreateMessageMutation.Data.$responseFields[0], new ResponseReader.ObjectReader<CreateMessageWithData>() {
                    @Override
                    public CreateMessageWithData read(ResponseReader objectReader) {
                        return Mapper.this.createMessageWithDataFieldMapper.map(objectReader);
                    }
                });

                return new CreateMessageMutation.Data(createMessageWithData);
            }
        }
    }

    /**
     * Represents the created message as the server returns it; only __typename is required, and
     * every other field may be null.
     */
    public static class CreateMessageWithData {
        @Nonnull
        final String __typename;
        @Nullable
        final String id;
        @Nullable
        final String username;
        @Nullable
        final String profile;
        @Nullable
        final String content;
        @Nullable
        final String showId;
        @Nullable
        final Integer timestamp;
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;
        /**
         * The array order defines the field indices: the marshaller and Mapper.map both access
         * fields by these positions, so reordering the array requires changing both. id is
         * declared with the custom type ID rather than as a plain string.
         */
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forCustomType("id", "id", null, true, CustomType.ID, Collections.emptyList()), ResponseField.forString("username", "username", null, true, Collections.emptyList()), ResponseField.forString("profile", "profile", null, true, Collections.emptyList()), ResponseField.forString("content", "content", null, true, Collections.emptyList()), ResponseField.forString("showId", "showId", null, true, Collections.emptyList()), ResponseField.forInt("timestamp", "timestamp", null, true, Collections.emptyList())};

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nullable
        public String id() {
            return this.id;
        }

        @Nullable
        public String username() {
            return this.username;
        }

        @Nullable
        public String profile() {
            return this.profile;
        }

        @Nullable
        public String content() {
            return this.content;
        }

        @Nullable
        public String showId() {
            return this.showId;
        }

        @Nullable
        public Integer timestamp() {
            return this.timestamp;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(CreateMessageWithData.$responseFields[0], CreateMessageWithData.this.__typename);
                    // The cast is needed because writeCustom accepts only a CustomTypeField, which
                    // is what forCustomType created for index 1.
                    writer.writeCustom((ResponseField.CustomTypeField) CreateMessageWithData.$responseFields[1], CreateMessageWithData.this.id);
                    writer.writeString(CreateMessageWithData.$responseFields[2], CreateMessageWithData.this.username);
                    writer.writeString(CreateMessageWithData.$responseFields[3], CreateMessageWithData.this.profile);
                    writer.writeString(CreateMessageWithData.$responseFields[4], CreateMessageWithData.this.content);
                    writer.writeString(CreateMessageWithData.$responseFields[5], CreateMessageWithData.this.showId);
                    // The timestamp is written as a nullable Integer, matching the forInt field at
                    // index 6.
                    writer.writeInt(CreateMessageWithData.$responseFields[6], CreateMessageWithData.this.timestamp);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                // The seven fields are final, so the text cached on first call stays accurate for
                // the object's lifetime.
                this.$toString = "CreateMessageWithData{__typename=" + this.__typename + ", id=" + this.id + ", username=" + this.username + ", profile=" + this.profile + ", content=" + this.content + ", showId=" + this.showId + ", timestamp=" + this.timestamp + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof CreateMessageWithData) {
                    CreateMessageWithData that = (CreateMessageWithData) other;
                    // __typename is compared without a null test because the constructor rejects
                    // null for it; each nullable field counts as equal when both sides are null.
                    return this.__typename.equals(that.__typename)
                            && (this.id == null ? that.id == null : this.id.equals(that.id))
                            && (this.username == null ? that.username == null : this.username.equals(that.username))
                            && (this.profile == null ? that.profile == null : this.profile.equals(that.profile))
                            && (this.content == null ? that.content == null : this.content.equals(that.content))
                            && (this.showId == null ? that.showId == null : this.showId.equals(that.showId))
                            && (this.timestamp == null ? that.timestamp == null : this.timestamp.equals(that.timestamp));
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // Each step XORs in one field's hash and multiplies by 1000003, letting int
                // overflow wrap. A null field contributes 0, so that step only multiplies by
                // 1000003. The final timestamp step XORs without multiplying.
                int hash = (this.__typename.hashCode() ^ 1000003) * 1000003;
                hash = (hash ^ (this.id != null ? this.id.hashCode() : 0)) * 1000003;
                hash = (hash ^ (this.username != null ? this.username.hashCode() : 0)) * 1000003;
                hash = (hash ^ (this.profile != null ? this.profile.hashCode() : 0)) * 1000003;
                hash = (hash ^ (this.content != null ? this.content.hashCode() : 0)) * 1000003;
                hash = (hash ^ (this.showId != null ? this.showId.hashCode() : 0)) * 1000003;
                this.$hashCode = hash ^ (this.timestamp != null ? this.timestamp.hashCode() : 0);
                this.$hashCodeMemoized = true;
            }

            return this.$hashCode;
        }

        public CreateMessageWithData(@Nonnull String __typename, @Nullable String id, @Nullable String username, @Nullable String profile, @Nullable String content, @Nullable String showId, @Nullable Integer timestamp) {
            // The mapper passes whatever readString returned for __typename, so a reply that
            // yields null fails here with the given message.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = id;
            this.username = username;
            this.profile = profile;
            this.content = content;
            this.showId = showId;
            this.timestamp = timestamp;
        }

        public static final class Mapper implements ResponseFieldMapper<CreateMessageWithData> {
            @Override
            public CreateMessageWithData map(ResponseReader reader) {
                // Reads fields in array order using fixed indices; these positions must match the
                // ones used by the marshaller above.
                String typename = reader.readString(CreateMessageWithData.$responseFields[0]);
                // The value returned for the ID custom type is cast to String, so the object
                // returned for that type must be a String or this cast throws.
                String id = (String) reader.readCustomType((ResponseField.CustomTypeField) CreateMessageWithData.$responseFields[1]);
                String username = reader.readString(CreateMessageWithData.$responseFields[2]);
                String profile = reader.readString(CreateMessageWithData.$responseFields[3]);
                String content = reader.readString(CreateMessageWithData.$responseFields[4]);
                String showId = reader.readString(CreateMessageWithData.$responseFields[5]);
                Integer timestamp = reader.readInt(CreateMessageWithData.$responseFields[6]);
                return new CreateMessageWithData(typename, id, username, profile, content, showId, timestamp);
            }
        }
    }
}
