/*
 * Stand-in for the base framework: reads a multipart/form-data request into a transfer object that
 * carries a file. Each text part goes to the property of its name (a JSON text for lists, sets and
 * objects); each file part becomes a ContenidoTran for the property of its name.
 */
package com.alsalor.core.extras;

import com.alsalor.base.contenido.tran.ContenidoTran;
import com.alsalor.base.contenido.tran.GenericContenidoTran;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.Consumes;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

@Provider
@Consumes(MediaType.MULTIPART_FORM_DATA)
public class MultipartReader implements MessageBodyReader<GenericContenidoTran> {

    private static final Jsonb JSONB = JsonbBuilder.create();

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return GenericContenidoTran.class.isAssignableFrom(type);
    }

    @Override
    public GenericContenidoTran readFrom(Class<GenericContenidoTran> type, Type genericType, Annotation[] annotations,
            MediaType mediaType, MultivaluedMap<String, String> headers, InputStream body) throws IOException {
        try {
            GenericContenidoTran tran = type.getDeclaredConstructor().newInstance();
            for (FileItem item : new FileUpload(new DiskFileItemFactory()).parseRequest(new Body(mediaType, body))) {
                Method setter = setter(type, item.getFieldName());
                if (setter == null) {
                    continue;
                }
                if (item.isFormField()) {
                    setter.invoke(tran, convert(item.getString(StandardCharsets.UTF_8.name()), setter.getParameterTypes()[0], setter.getGenericParameterTypes()[0]));
                } else if (setter.getParameterTypes()[0] == ContenidoTran.class) {
                    ContenidoTran contenido = new ContenidoTran();
                    contenido.setName(item.getName());
                    contenido.setContentType(item.getContentType());
                    contenido.setContent(item.get());
                    contenido.setSize(item.getSize());
                    setter.invoke(tran, contenido);
                }
            }
            return tran;
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new BadRequestException("No se pudo leer el formulario: " + ex.getMessage(), ex);
        }
    }

    private static Method setter(Class<?> type, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1) {
                return m;
            }
        }
        return null;
    }

    private static Object convert(String value, Class<?> type, Type genericType) {
        if (value.isEmpty() && type != String.class) {
            return null;
        }
        if (type == String.class) {
            return value;
        }
        if (type == Long.class || type == long.class) {
            return Long.valueOf(value);
        }
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(value);
        }
        if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(value);
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, value);
        }
        return JSONB.fromJson(value, genericType);
    }

    /** The request body as commons-fileupload reads it. */
    private static class Body implements UploadContext {

        private final MediaType mediaType;
        private final InputStream in;

        Body(MediaType mediaType, InputStream in) {
            this.mediaType = mediaType;
            this.in = in;
        }

        @Override
        public long contentLength() {
            return -1;
        }

        @Override
        public String getCharacterEncoding() {
            return StandardCharsets.UTF_8.name();
        }

        @Override
        public String getContentType() {
            return mediaType.toString();
        }

        @Override
        public int getContentLength() {
            return -1;
        }

        @Override
        public InputStream getInputStream() {
            return in;
        }
    }
}
