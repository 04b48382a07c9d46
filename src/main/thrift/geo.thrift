namespace java com.velronor.blink.core.thrift.service.geo

include "model.thrift"
include "service.thrift"

struct GetListRequest {
  1: optional model.Lang lang
}

struct GetListResponse {
  1: required list<model.Country> countries
}

struct GetBestHotelsRequest {
  1: required model.AutoincrementalID areaId,
  2: optional model.Date fromDate,
  3: optional i16 numberOfNights,
  4: optional model.Lang lang
}

struct GetBestHotelsResponse {
  1: required model.Date firstDateAvailable,
  2: required i16 maxOfNights,
  3: required model.Date timer,
  4: required model.Date currentTime,
  5: required model.AutoincrementalID areaId,
  6: required string areaName,
  7: required list<model.SubareaDeals> subareasDeals
}

service GeoService {
  GetListResponse getList(1: GetListRequest request) throws (1: service.BlinkApiException ex),
  GetBestHotelsResponse getBestHotels(1: GetBestHotelsRequest request) throws (1: service.BlinkApiException ex)
}
