/*
 * Declares the HTTP endpoints as a Retrofit interface: each method sends a POST to a path relative
 * to the Retrofit base URL, serializes its argument as the request body, and returns a Call that
 * must be executed or enqueued before any request is sent. Four methods return the shared
 * ResponseApiDto, and the list and filter queries take and return the same DTO pair.
 */
package com.syrozo.chetumal.cheveorder.retrofit;

import com.syrozo.chetumal.cheveorder.models.ClienteRequestDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarConceptosResponseDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarDetalleSacRequestDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarDetalleSacResponseDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarListaAnunciosResponseDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarListaSacRequestDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarListaSacResponseDto;
import com.syrozo.chetumal.cheveorder.models.EliminarDeListaAnunciosRequestDto;
import com.syrozo.chetumal.cheveorder.models.EnviarCorreoRequestDto;
import com.syrozo.chetumal.cheveorder.models.InsertarComentarioSacRequestDto;
import com.syrozo.chetumal.cheveorder.models.InsertarSacRequestDto;
import com.syrozo.chetumal.cheveorder.models.ResponseApiDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RetrofitApi {

    @POST("consultar_lista_anuncios")
    Call<ConsultarListaAnunciosResponseDto> consultarListaAnuncios(@Body ClienteRequestDto body);

    /**
     * The method name differs from its path; Retrofit uses the annotation's path string, not the
     * method name, to choose the route.
     */
    @POST("eliminar_de_lista_anuncios")
    Call<ResponseApiDto> actualizarAnuncio(@Body EliminarDeListaAnunciosRequestDto body);

    @POST("consultar_conceptos_sac")
    Call<ConsultarConceptosResponseDto> consultarConceptos();

    @POST("insertar_sac")
    Call<ResponseApiDto> insertarSac(@Body InsertarSacRequestDto body);

    @POST("consultar_detalle_sac")
    Call<ConsultarDetalleSacResponseDto> consultarDetalleSac(@Body ConsultarDetalleSacRequestDto body);

    @POST("insertar_comentario")
    Call<ResponseApiDto> insertarComentario(@Body InsertarComentarioSacRequestDto body);

    @POST("consultar_lista_sac")
    Call<ConsultarListaSacResponseDto> consultarListaSAC(@Body ConsultarListaSacRequestDto body);

    @POST("consltar_sac_filtro")
    Call<ConsultarListaSacResponseDto> consultarSacFiltros(@Body ConsultarListaSacRequestDto body);

    @POST("enviar_email")
    Call<ResponseApiDto> enviarEmail(@Body EnviarCorreoRequestDto body);

}
