namespace java com.velronor.blink.core.thrift.service.booking

include "service.thrift"

enum BookingStatus {
  PROCESSING = 1,
  COMPLETED = 2,
  PENDING = 3
}

struct BookingStatusRequest {
  1: required string bookingHash
}

struct BookingStatusResponse {
  1: required BookingStatus status
}

service BookingService {
  BookingStatusResponse getBookingStatus(1: BookingStatusRequest request) throws (1: service.BlinkApiException ex)
}
