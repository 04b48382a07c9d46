namespace java com.velronor.blink.core.thrift.service.device

include "model.thrift"
include "service.thrift"

struct InitRequest {
  1: required model.Device device,
  2: required string appVersion,
  3: optional string otID,
  4: optional model.Location location
}

struct InitResponse {
  1: required list<model.CategoryType> categories,
  2: required list<model.Currency> currencies,
  3: required list<model.HotelType> hotelTypes,
  4: required list<model.People> peoples,
  5: required map<string, string> phones,
  6: optional list<model.ServiceType> services,
  7: required model.Settings settings,
  8: optional model.User user
}

service DeviceService {
  InitResponse init(1: InitRequest request) throws (1: service.BlinkApiException ex)
}
