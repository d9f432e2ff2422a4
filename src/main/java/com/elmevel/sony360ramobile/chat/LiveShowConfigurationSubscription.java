/*
 * Describes a GraphQL subscription that asks the server for live-show configuration updates for
 * one show id and turns each pushed payload into immutable Java objects. A caller builds the
 * operation with a show id, either through the constructor or through the Builder. The id is kept
 * in Variables, which exposes it both as a map and through a marshaller that writes it as the
 * showId input. When an update arrives, Data.Mapper reads the single top-level object and hands it
 * to OnUpdateLiveShowConfiguration.Mapper, which reads seven fields by position in its
 * $responseFields array. The marshallers walk the same arrays to write objects back out, so the
 * array order, the mapper and the marshaller must stay in step.
 */
package com.elmevel.sony360ramobile.chat;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class LiveShowConfigurationSubscription implements Subscription<LiveShowConfigurationSubscription.Data, LiveShowConfigurationSubscription.Data, LiveShowConfigurationSubscription.Variables> {
  /**
   * The selection set here must match OnUpdateLiveShowConfiguration.$responseFields field by
   * field, because the mappers read by those descriptors and not by this text. The id argument is
   * bound to $showId, which Variables supplies under the same name.
   */
  public static final String OPERATION_DEFINITION = "subscription LiveShowConfiguration($showId: String!) {\n"
      + "  onUpdateLiveShowConfiguration(id: $showId) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    chatEnabled\n"
      + "    liveUserCountEnabled\n"
      + "    liveUserCountVisible\n"
      + "    liveUserCountInterval\n"
      + "    streamStatus\n"
      + "  }\n"
      + "}";

  /**
   * The operation uses no fragments, so the document sent is the operation definition alone.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance, so name() returns the same object on every call.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "LiveShowConfiguration";
    }
  };

  private final LiveShowConfigurationSubscription.Variables variables;

  /**
   * Rejects a null id at once, so a subscription never exists without the variable that the query
   * declares as String!.
   */
  public LiveShowConfigurationSubscription(@Nonnull String showId) {
    Utils.checkNotNull(showId, "showId == null");
    variables = new LiveShowConfigurationSubscription.Variables(showId);
  }

  @Override
  public String operationId() {
    // Fixed identifier for this operation text. It is the same for every show id, because
    // variables are not part of it.
    return "56845753557b2de7c388548d64470740d90db3b51c3ca62c06d131d73fc87a8e";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public LiveShowConfigurationSubscription.Variables variables() {
    return variables;
  }

  @Override
  public LiveShowConfigurationSubscription.Data wrapData(LiveShowConfigurationSubscription.Data data) {
    return data;
  }

  @Override
  public ResponseFieldMapper<LiveShowConfigurationSubscription.Data> responseFieldMapper() {
    return new LiveShowConfigurationSubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the show id before building. The field starts null, so build() throws unless
   * showId(...) was first called with a non-null value.
   */
  public static final class Builder {
    @Nonnull
    private String showId;

    Builder() {
    }

    public Builder showId(@Nonnull String showId) {
      // There is no null check here; a null is caught only when build() runs.
      this.showId = showId;
      return this;
    }

    public LiveShowConfigurationSubscription build() {
      Utils.checkNotNull(showId, "showId == null");
      return new LiveShowConfigurationSubscription(showId);
    }
  }

  /**
   * Holds the single input value in two forms: the field used by marshaller() and a map used by
   * valueMap(). Both are set once in the constructor and are not changed afterwards.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String showId;

    /**
     * Keyed by the GraphQL variable name showId, so map lookups use the same name as the operation
     * text.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String showId) {
      this.showId = showId;
      this.valueMap.put("showId", showId);
    }

    @Nonnull
    public String showId() {
      return showId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or remove variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the id under the name that the operation text declares as $showId.
          writer.writeString("showId", showId);
        }
      };
    }
  }

  /**
   * Top-level payload holding one nullable object from onUpdateLiveShowConfiguration. Its only
   * field is final, which lets toString and hashCode cache their results.
   */
  public static class Data implements Operation.Data {
    /**
     * A single descriptor for the root field. Its id argument refers to the showId variable
     * instead of a literal, and the true flag marks the field as optional, matching the nullable
     * member below.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onUpdateLiveShowConfiguration", "onUpdateLiveShowConfiguration", new UnmodifiableMapBuilder<String, Object>(1)
        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "showId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final OnUpdateLiveShowConfiguration onUpdateLiveShowConfiguration;

    /**
     * These are lazily filled caches, made volatile so that a value written by one thread is
     * visible to others. If two threads race, both compute the same value.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag means a hash that works out to 0 is still cached instead of being recomputed
     * on every call.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnUpdateLiveShowConfiguration onUpdateLiveShowConfiguration) {
      this.onUpdateLiveShowConfiguration = onUpdateLiveShowConfiguration;
    }

    @Nullable
    public OnUpdateLiveShowConfiguration onUpdateLiveShowConfiguration() {
      return this.onUpdateLiveShowConfiguration;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null inner object is written as null instead of being marshalled.
          writer.writeObject($responseFields[0], onUpdateLiveShowConfiguration != null ? onUpdateLiveShowConfiguration.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onUpdateLiveShowConfiguration=" + onUpdateLiveShowConfiguration
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof LiveShowConfigurationSubscription.Data) {
        LiveShowConfigurationSubscription.Data that = (LiveShowConfigurationSubscription.Data) o;
        // Two nulls count as equal; otherwise the inner object's equals decides.
        return ((this.onUpdateLiveShowConfiguration == null) ? (that.onUpdateLiveShowConfiguration == null) : this.onUpdateLiveShowConfiguration.equals(that.onUpdateLiveShowConfiguration));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Starts at 1, multiplies by 1000003 and XORs in the inner hash, using 0 for null. For
        // example, a Data with a null object hashes to 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (onUpdateLiveShowConfiguration == null) ? 0 : onUpdateLiveShowConfiguration.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<LiveShowConfigurationSubscription.Data> {
      /**
       * Created once per Data.Mapper and reused for every read.
       */
      final OnUpdateLiveShowConfiguration.Mapper onUpdateLiveShowConfigurationFieldMapper = new OnUpdateLiveShowConfiguration.Mapper();

      @Override
      public LiveShowConfigurationSubscription.Data map(ResponseReader reader) {
        // The nested object is read through a callback that delegates to the inner mapper, so all
        // per-field reading lives in OnUpdateLiveShowConfiguration.Mapper.
        final OnUpdateLiveShowConfiguration onUpdateLiveShowConfiguration = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnUpdateLiveShowConfiguration>() {
          @Override
          public OnUpdateLiveShowConfiguration read(ResponseReader reader) {
            return onUpdateLiveShowConfigurationFieldMapper.map(reader);
          }
        });
        return new LiveShowConfigurationSubscription.Data(onUpdateLiveShowConfiguration);
      }
    }
  }

  /**
   * One configuration update from the server, made of a required __typename and six optional
   * values. All fields are final, which lets toString and hashCode cache their results.
   */
  public static class OnUpdateLiveShowConfiguration {
    /**
     * The index order is a contract: marshaller() and Mapper.map() address these descriptors by
     * position 0 to 6, so adding or reordering a field means updating both. Only __typename is
     * marked non-optional, through the false flag.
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

    public OnUpdateLiveShowConfiguration(@Nonnull String __typename, @Nullable String id,
                                         @Nullable Boolean chatEnabled, @Nullable Boolean liveUserCountEnabled,
                                         @Nullable Boolean liveUserCountVisible, @Nullable Integer liveUserCountInterval,
                                         @Nullable String streamStatus) {
      // __typename is the one required value. A missing value fails here instead of later in
      // equals or hashCode, which call its methods without a null check.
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

    /**
     * Writes every field in array order, nulls included, so the output has the same shape that the
     * mapper reads.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeBoolean($responseFields[2], chatEnabled);
          writer.writeBoolean($responseFields[3], liveUserCountEnabled);
          writer.writeBoolean($responseFields[4], liveUserCountVisible);
          writer.writeInt($responseFields[5], liveUserCountInterval);
          writer.writeString($responseFields[6], streamStatus);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and reused; this is valid because every field is final.
      if ($toString == null) {
        $toString = "OnUpdateLiveShowConfiguration{"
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
      if (o instanceof LiveShowConfigurationSubscription.OnUpdateLiveShowConfiguration) {
        LiveShowConfigurationSubscription.OnUpdateLiveShowConfiguration that = (LiveShowConfigurationSubscription.OnUpdateLiveShowConfiguration) o;
        // __typename is compared directly because the constructor guarantees it is non-null. Every
        // other field treats two nulls as equal.
        return this.__typename.equals(that.__typename)
          && ((this.id == null) ? (that.id == null) : this.id.equals(that.id))
          && ((this.chatEnabled == null) ? (that.chatEnabled == null) : this.chatEnabled.equals(that.chatEnabled))
          && ((this.liveUserCountEnabled == null) ? (that.liveUserCountEnabled == null) : this.liveUserCountEnabled.equals(that.liveUserCountEnabled))
          && ((this.liveUserCountVisible == null) ? (that.liveUserCountVisible == null) : this.liveUserCountVisible.equals(that.liveUserCountVisible))
          && ((this.liveUserCountInterval == null) ? (that.liveUserCountInterval == null) : this.liveUserCountInterval.equals(that.liveUserCountInterval))
          && ((this.streamStatus == null) ? (that.streamStatus == null) : this.streamStatus.equals(that.streamStatus));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Folds each field in declaration order by multiplying by 1000003 and then XORing in the
        // field hash, with null giving 0. The first step with a __typename hash t gives 1000003 ^
        // t, and each later field repeats the multiply before its XOR, so equal objects always
        // hash alike.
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
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<LiveShowConfigurationSubscription.OnUpdateLiveShowConfiguration> {
      @Override
      public LiveShowConfigurationSubscription.OnUpdateLiveShowConfiguration map(
        ResponseReader reader) {
        // Reads in array order. A null __typename in the response makes the constructor throw.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final Boolean chatEnabled = reader.readBoolean($responseFields[2]);
        final Boolean liveUserCountEnabled = reader.readBoolean($responseFields[3]);
        final Boolean liveUserCountVisible = reader.readBoolean($responseFields[4]);
        // Read into a boxed Integer so that a missing or null interval stays null instead of
        // becoming 0.
        final Integer liveUserCountInterval = reader.readInt($responseFields[5]);
        final String streamStatus = reader.readString($responseFields[6]);
        return new LiveShowConfigurationSubscription.OnUpdateLiveShowConfiguration(__typename, id,
                chatEnabled, liveUserCountEnabled, liveUserCountVisible, liveUserCountInterval, streamStatus);
      }
    }
  }
}
