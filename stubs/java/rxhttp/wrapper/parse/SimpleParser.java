// Stand-in for RxHttp (rxhttp.*, not served by any registry): parses the whole response body with
// Gson into T, taken from the subclass's generic superclass or given to the constructor.
package rxhttp.wrapper.parse;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class SimpleParser<T> implements Parser<T> {
    private static final Gson GSON = new Gson();
    protected final Type type;

    protected SimpleParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass() + " must give SimpleParser its type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public SimpleParser(Type type) {
        this.type = type;
    }

    @Override
    public T onParse(Response response) throws IOException {
        ResponseBody body = response.body();
        T result = body == null ? null : GSON.<T>fromJson(body.string(), type);
        if (result == null) throw new IOException("empty response body from " + response.request().url());
        return result;
    }
}
