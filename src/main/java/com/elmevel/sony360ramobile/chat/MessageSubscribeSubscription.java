/*
 * Describes a GraphQL subscription to the messages created for one show, with everything a client
 * needs to send it and to decode each pushed event. A caller builds it with a show id, which is
 * kept in Variables and written out by their marshaller alongside the operation text from
 * queryDocument(). Each incoming payload goes through responseFieldMapper(): Data.Mapper reads the
 * single onCreateMessageShow object and hands its fields to OnCreateMessageShow.Mapper, which
 * reads them by position in that class's $responseFields. The marshaller() methods run the same
 * path in reverse. Data and OnCreateMessageShow are immutable and compute toString and hashCode
 * once, then reuse the cached values.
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
import com.elmevel.sony360ramobile.chat.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class MessageSubscribeSubscription implements Subscription<MessageSubscribeSubscription.Data, MessageSubscribeSubscription.Data, MessageSubscribeSubscription.Variables> {
  /**
   * Operation text sent to the server; $showId is declared String! so it must be supplied, and the
   * selected field names must stay in step with OnCreateMessageShow.$responseFields, because the
   * mappers read the response by those names.
   */
  public static final String OPERATION_DEFINITION = "subscription MessageSubscribe($showId: String!) {\n"
      + "  onCreateMessageShow(showId: $showId) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    username\n"
      + "    profile\n"
      + "    content\n"
      + "    showId\n"
      + "    timestamp\n"
      + "  }\n"
      + "}";

  /**
   * The document sent is exactly the operation text; there are no fragments to append.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Reported by name(); it matches the operation name written in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MessageSubscribe";
    }
  };

  private final MessageSubscribeSubscription.Variables variables;

  /**
   * A null showId fails here, before any Variables exist, with the message "showId == null".
   */
  public MessageSubscribeSubscription(@Nonnull String showId) {
    Utils.checkNotNull(showId, "showId == null");
    variables = new MessageSubscribeSubscription.Variables(showId);
  }

  @Override
  public String operationId() {
    // A fixed identifier string for this operation; it is the same for every show id.
    return "c157dec295bae62c7f06555831a9eff4a078a8d7ec72acb37542c70b01ce5f9e";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public MessageSubscribeSubscription.Variables variables() {
    return variables;
  }

  @Override
  public MessageSubscribeSubscription.Data wrapData(MessageSubscribeSubscription.Data data) {
    return data;
  }

  @Override
  public ResponseFieldMapper<MessageSubscribeSubscription.Data> responseFieldMapper() {
    // Each call returns a new Data.Mapper, which holds its own OnCreateMessageShow.Mapper for the
    // nested object.
    return new MessageSubscribeSubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable and chainable; calling showId(...) again replaces the earlier value, and a missing
   * showId is only detected in build(), not in the setter.
   */
  public static final class Builder {
    @Nonnull
    private String showId;

    Builder() {
    }

    public Builder showId(@Nonnull String showId) {
      this.showId = showId;
      return this;
    }

    public MessageSubscribeSubscription build() {
      Utils.checkNotNull(showId, "showId == null");
      return new MessageSubscribeSubscription(showId);
    }
  }

  /**
   * Holds the show id twice: as a field that the marshaller writes, and in valueMap for callers
   * that read variables by name; valueMap is transient, so it is skipped by Java serialization.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String showId;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String showId) {
      this.showId = showId;
      // The key must equal the variable name $showId in the operation text and the variableName in
      // Data.$responseFields, or the argument will not bind.
      this.valueMap.put("showId", showId);
    }

    @Nonnull
    public String showId() {
      return showId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view over the internal map; nothing changes that map after the constructor, so
      // the view always shows the constructor's value.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Written under the same "showId" name the operation declares as its variable.
          writer.writeString("showId", showId);
        }
      };
    }
  }

  /**
   * Top-level payload of one event; onCreateMessageShow is nullable, so a consumer must handle an
   * event with no message.
   */
  public static class Data implements Operation.Data {
    /**
     * The one top-level field; its argument map tells the reader that argument showId takes its
     * value from the variable showId rather than a literal, and the true flag marks the field
     * optional, so a null value is accepted.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onCreateMessageShow", "onCreateMessageShow", new UnmodifiableMapBuilder<String, Object>(1)
        .put("showId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "showId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final OnCreateMessageShow onCreateMessageShow;

    /**
     * Lazily filled by toString(); volatile so a string cached on one thread is seen by the
     * others.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Kept separate from $hashCode because zero is a valid hash and cannot mean "not computed".
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnCreateMessageShow onCreateMessageShow) {
      this.onCreateMessageShow = onCreateMessageShow;
    }

    @Nullable
    public OnCreateMessageShow onCreateMessageShow() {
      return this.onCreateMessageShow;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null message is written as a null object instead of calling a marshaller on it.
          writer.writeObject($responseFields[0], onCreateMessageShow != null ? onCreateMessageShow.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // The fields are final, so once built the cached string never goes stale; two threads may
      // both build it, producing the same text.
      if ($toString == null) {
        $toString = "Data{"
          + "onCreateMessageShow=" + onCreateMessageShow
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof MessageSubscribeSubscription.Data) {
        MessageSubscribeSubscription.Data that = (MessageSubscribeSubscription.Data) o;
        // Null-aware comparison: two Data with no message are equal, and a Data with a message
        // never equals one without.
        return ((this.onCreateMessageShow == null) ? (that.onCreateMessageShow == null) : this.onCreateMessageShow.equals(that.onCreateMessageShow));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: with a null message, h = 1 * 1000003, then XOR 0, giving 1000003; the flag
      // is set after $hashCode so a reader seeing true also sees the value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onCreateMessageShow == null) ? 0 : onCreateMessageShow.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<MessageSubscribeSubscription.Data> {
      final OnCreateMessageShow.Mapper onCreateMessageShowFieldMapper = new OnCreateMessageShow.Mapper();

      @Override
      public MessageSubscribeSubscription.Data map(ResponseReader reader) {
        // Reads the object at $responseFields[0] and delegates its contents to the field mapper
        // created once per Data.Mapper.
        final OnCreateMessageShow onCreateMessageShow = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnCreateMessageShow>() {
          @Override
          public OnCreateMessageShow read(ResponseReader reader) {
            return onCreateMessageShowFieldMapper.map(reader);
          }
        });
        return new MessageSubscribeSubscription.Data(onCreateMessageShow);
      }
    }
  }

  /**
   * One created chat message; only __typename is required, every other field may be absent.
   */
  public static class OnCreateMessageShow {
    /**
     * Position matters: the marshaller and Mapper address fields by index 0 to 6, so reordering
     * this array without updating both breaks decoding; id is declared as the ID custom type and
     * timestamp as a 32-bit Int.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, true, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("username", "username", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("profile", "profile", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("content", "content", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("showId", "showId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("timestamp", "timestamp", null, true, Collections.<ResponseField.Condition>emptyList())
    };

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

    public OnCreateMessageShow(@Nonnull String __typename, @Nullable String id, @Nullable String username,
                               @Nullable String profile, @Nullable String content, @Nullable String showId,
                               @Nullable Integer timestamp) {
      // __typename is the only value checked; a null here fails construction, while the other six
      // fields are stored as given.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = id;
      this.username = username;
      this.profile = profile;
      this.content = content;
      this.showId = showId;
      this.timestamp = timestamp;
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
          // Writes the fields in the same order and with the same descriptors as $responseFields;
          // id needs the CustomTypeField cast because writeCustom accepts only that type, which
          // forCustomType produced.
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], username);
          writer.writeString($responseFields[3], profile);
          writer.writeString($responseFields[4], content);
          writer.writeString($responseFields[5], showId);
          writer.writeInt($responseFields[6], timestamp);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnCreateMessageShow{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "username=" + username + ", "
          + "profile=" + profile + ", "
          + "content=" + content + ", "
          + "showId=" + showId + ", "
          + "timestamp=" + timestamp
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof MessageSubscribeSubscription.OnCreateMessageShow) {
        MessageSubscribeSubscription.OnCreateMessageShow that = (MessageSubscribeSubscription.OnCreateMessageShow) o;
        // __typename is compared directly since it is never null; every other field uses a
        // null-aware check.
        return this.__typename.equals(that.__typename)
          && ((this.id == null) ? (that.id == null) : this.id.equals(that.id))
          && ((this.username == null) ? (that.username == null) : this.username.equals(that.username))
          && ((this.profile == null) ? (that.profile == null) : this.profile.equals(that.profile))
          && ((this.content == null) ? (that.content == null) : this.content.equals(that.content))
          && ((this.showId == null) ? (that.showId == null) : this.showId.equals(that.showId))
          && ((this.timestamp == null) ? (that.timestamp == null) : this.timestamp.equals(that.timestamp));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Each field is folded in turn by multiplying by 1000003 and XORing its hash, null
        // counting as 0; the products wrap in 32-bit int arithmetic, e.g. 1000003 * 1000003 =
        // 1000006000009 wraps to -721379959.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (username == null) ? 0 : username.hashCode();
        h *= 1000003;
        h ^= (profile == null) ? 0 : profile.hashCode();
        h *= 1000003;
        h ^= (content == null) ? 0 : content.hashCode();
        h *= 1000003;
        h ^= (showId == null) ? 0 : showId.hashCode();
        h *= 1000003;
        h ^= (timestamp == null) ? 0 : timestamp.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<MessageSubscribeSubscription.OnCreateMessageShow> {
      @Override
      public MessageSubscribeSubscription.OnCreateMessageShow map(ResponseReader reader) {
        // Reads each field through its descriptor in $responseFields; a null __typename from the
        // server makes the constructor below fail.
        final String __typename = reader.readString($responseFields[0]);
        // The ID custom type is read through its descriptor and the value is taken as a String
        // here.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String username = reader.readString($responseFields[2]);
        final String profile = reader.readString($responseFields[3]);
        final String content = reader.readString($responseFields[4]);
        final String showId = reader.readString($responseFields[5]);
        // timestamp is read as a 32-bit Integer, so it stays null when the server omits it.
        final Integer timestamp = reader.readInt($responseFields[6]);
        return new MessageSubscribeSubscription.OnCreateMessageShow(__typename, id, username, profile, content, showId, timestamp);
      }
    }
  }
}
